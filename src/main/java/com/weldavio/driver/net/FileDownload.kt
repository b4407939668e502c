/*
 * Streams an HTTP response body into a file on the IO scheduler and reports progress while the
 * bytes are copied. downloadFile saves under DOWNLOAD_APK_PATH and does the whole copy inside
 * onNext, reporting through numbered sendMessage calls. downloadFile2 saves to a directory the
 * caller chooses, runs the copy inside an inner Observable, and delivers progress, errors and
 * completion as DownloadProgressHandler callbacks on the Android main thread. Each call creates
 * one DownloadInfo, changes it in place and passes that same object with every report.
 */
package com.weldavio.driver.net

import android.os.Environment
import com.weldavio.driver.bean.DownloadInfo
import com.weldavio.driver.net.down.DownloadProgressHandler
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import okhttp3.ResponseBody

object FileDownload {

    /*
     * 保存文件路径
     */
    val ROOT_PATH: String = Environment.getExternalStorageDirectory().toString() + File.separator
    /**
     * ROOT_PATH already ends in a separator, so this adds a second one before "downloadApk", which
     * java.io.File collapses when it builds a path.
     */
    val DOWNLOAD_APK_PATH = ROOT_PATH + File.separator + "downloadApk"


    /**
     * 下载到 DOWNLOAD_APK_PATH，进度通过 progressHandler 消息回调（1 下载中，0 完成，2 失败）
     * @param observable 被观察者
     * @param fileName 保存文件名
     */
    fun downloadFile(observable: Observable<ResponseBody>, fileName: String,progressHandler: DownloadProgressHandler) {
        // Every message for this download carries this one object, and its fields are overwritten
        // as the copy goes on.
        val info = DownloadInfo()
        // Subscribing and observing are both on io, so onNext, and every sendMessage call inside
        // it, runs on an IO worker thread and not on the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(object : Observer<ResponseBody> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    // The response gives one body, and the full download runs here, blocking this
                    // IO thread until the stream ends or throws.
                    override fun onNext(body: ResponseBody) {
                        var inputStream: InputStream? = null
                        var fos: FileOutputStream? = null
                        try {
                            val buf = ByteArray(2048)
                            var len = 0
                            val total = body.contentLength()//文件总大小

                            inputStream = body.byteStream()
                            val file = File(DOWNLOAD_APK_PATH, fileName)
                            info.file = file
                            info.fileSize = total
                            // The result of mkdirs is not checked. If the directory is still
                            // missing, the FileOutputStream constructor throws, and the catch
                            // block sends message 2.
                            val directory = File(DOWNLOAD_APK_PATH)
                            if (!directory.exists())
                                directory.mkdirs()
                            // The stream opens in truncate mode, so a file that already has this
                            // name is overwritten from its start.
                            fos = FileOutputStream(file)
                            var sum: Long = 0
                            var currProgress = 0
                            val startTime = System.currentTimeMillis()

                            // read returns the number of bytes it read, or -1 at the end. The also
                            // block stores that count in len before the comparison, and write uses
                            // len because the last buffer is often only partly filled.
                            while (inputStream!!.read(buf).also { len = it } != -1) {
                                fos.write(buf, 0, len)
                                sum += len.toLong()
                                // Percentage in whole numbers using Long arithmetic. For example,
                                // with total 5000 and sum 2048, 204800 / 5000 gives 40.
                                val progress = (100 * sum / total).toInt()
                                // Elapsed time is counted in whole seconds and raised to 1 during
                                // the first second, so the division below never divides by zero.
                                var elapsedSeconds = (System.currentTimeMillis() - startTime)/1000
                                if (elapsedSeconds == 0L) {
                                    elapsedSeconds = 1
                                }

                                // Average bytes per second since the start. For example, 3,000,000
                                // bytes after 1500 ms gives elapsed 1 and speed 3,000,000.
                                val speed = sum / elapsedSeconds
                                // 下载中
                                if (progress > 0 && progress != currProgress) {
                                    // A message is sent only when the whole percentage changes.
                                    // For a 1,000,000-byte file, each 2048-byte read adds about
                                    // 0.2%, so several reads share one percentage, and at most
                                    // about 100 progress messages are sent.
                                    info.speed = speed
                                    info.progress = progress
                                    info.currentSize = sum
                                    progressHandler.sendMessage(1, info)
                                }
                                // This is updated on every pass, so the next read is compared with
                                // the latest percentage.
                                currProgress = progress
                            }
                            // Pushes any buffered bytes to the file before the completion message
                            // reports it.
                            fos.flush()
                            // 下载完成
                            info.file = file
                            // Sent only after the whole stream is read and flushed; any exception
                            // instead sends 2 with error set.
                            progressHandler.sendMessage(0, info)
                        } catch (e: Exception) {
                            // The same DownloadInfo is reused here. It keeps the progress values
                            // from the last update and adds the exception.
                            info.error = e
                            progressHandler.sendMessage(2, info)
                        } finally {
                            // Each close has its own try block, so a failure closing the file
                            // still lets the input stream close.
                            try {
                                if (fos != null) {
                                    fos.close()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            try {
                                inputStream?.close()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // Failures before any body arrives, such as a failed request, come here and
                    // are reported with the same message 2 as a failed copy.
                    override fun onError(e: Throwable) {
                        info.error = e
                        progressHandler.sendMessage(2, info)
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * @param observable 被观察者Observable
     * @param destDir 保存目录
     * @param fileName 保存文件名
     * @param progressHandler
     */
    fun downloadFile2(observable: Observable<ResponseBody>, destDir: String,fileName: String, progressHandler: DownloadProgressHandler) {
        // This object is shared by the inner emitter, which fills it, and by the outer onComplete,
        // which reads its file.
        val info = DownloadInfo()
        // subscribeOn makes both the request and the Observable.create block below run on IO. Only
        // the final callbacks are moved to the main thread.
        observable.subscribeOn(Schedulers.io())
                  .unsubscribeOn(Schedulers.io())
                  .flatMap<DownloadInfo> { body: ResponseBody ->
                        Observable.create { e: ObservableEmitter<DownloadInfo> ->
                            var inputStream: InputStream? = null
                            // The inner Observable emits info on each percentage change, then
                            // calls onComplete or onError. flatMap forwards these events to the
                            // observer below.
                            var fos: FileOutputStream? = null
                            try {
                                val buf = ByteArray(2048)
                                var len = 0
                                val total = body.contentLength()//文件总大小
                                inputStream = body.byteStream()
                                val file = File(destDir, fileName)
                                info.file = file
                                info.fileSize = total
                                val directory = File(destDir)
                                if (!directory.exists())
                                    directory.mkdirs()
                                fos = FileOutputStream(file)
                                var sum: Long = 0
                                var currProgress = 0
                                val startTime = System.currentTimeMillis()
                                while (inputStream!!.read(buf).also { len = it } != -1) {
                                    fos.write(buf, 0, len)
                                    sum += len.toLong()
                                    val progress = (100 * sum / total).toInt()
                                    var elapsedSeconds = (System.currentTimeMillis() - startTime)/1000
                                    if (elapsedSeconds == 0L) {
                                        elapsedSeconds = 1
                                    }
                                    val speed = sum / elapsedSeconds
                                    // 下载中
                                    if (progress > 0 && progress != currProgress) {
                                        info.speed = speed
                                        info.progress = progress
                                        info.currentSize = sum
                                        // 主线程进度回调处
                                        e.onNext(info)
                                    }
                                    currProgress = progress
                                }
                                fos.flush()
                                info.file = file
                                // flatMap completes once both the upstream and this inner source
                                // have completed. That triggers the observer's onComplete, which
                                // reports info.file.
                                e.onComplete()
                            } catch (error:Exception) {
                                info.error = error
                                // The exception goes down the stream, so progressHandler.onError
                                // receives it on the main thread instead of a numbered message.
                                e.onError(error)
                            } finally {
                                try {
                                    if (fos != null) {
                                        fos.close()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                try {
                                    inputStream?.close()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                  }
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(object : Observer<DownloadInfo> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        // Runs on the main thread because of observeOn. It passes only progress,
                        // fileSize and speed to the handler.
                        override fun onNext(value: DownloadInfo) {
                        // 下载进行中
                        progressHandler.onProgress(value.progress, value.fileSize, value.speed)
                        }

                        // Receives both copy failures from the inner Observable and failures of
                        // the upstream request.
                        override fun onError(error: Throwable) {
                        progressHandler.onError(error)
                        }

                        // No value arrives with onComplete, so the captured info provides the
                        // saved file.
                        override fun onComplete() {
                        // 下载完成
                        progressHandler.onCompleted(info.file)
                        }
                    })
    }
}
