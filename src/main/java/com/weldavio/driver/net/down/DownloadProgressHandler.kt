/*
 * Moves download events onto the main thread. sendMessage takes a snapshot of a DownloadInfo's
 * fields at once, then posts the callback chosen by what.
 */
package com.weldavio.driver.net.down

import android.os.Handler
import android.os.Looper
import com.weldavio.driver.bean.DownloadInfo
import java.io.File

/**
 * 下载进度回调，在主线程执行。sendMessage 的 what：1 下载中，0 完成，2 失败
 */
abstract class DownloadProgressHandler {

    private val handler = Handler(Looper.getMainLooper())

    abstract fun onProgress(progress: Int, bytesRead: Long, contentLength: Long)

    abstract fun onError(e: Throwable?)

    abstract fun onCompleted(file: File?)

    fun sendMessage(what: Int, info: DownloadInfo) {
        // Fields are copied before posting, so a change to info before the post runs cannot alter
        // what the callback sees; a what other than 0, 1 or 2 posts a no-op.
        val progress = info.progress
        val currentSize = info.currentSize
        val fileSize = info.fileSize
        val file = info.file
        val error = info.error
        handler.post {
            when (what) {
                1 -> onProgress(progress, currentSize, fileSize)
                0 -> onCompleted(file)
                2 -> onError(error)
            }
        }
    }
}
