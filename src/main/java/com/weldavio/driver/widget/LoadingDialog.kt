/*
 * Provides a loading dialog that the back key can cancel but an outside touch cannot. A companion
 * keeps at most one shared instance: show closes any earlier one before creating and remembering a
 * new one, and cancel forgets it before dismissing it.
 */
package com.weldavio.driver.widget

import android.app.Dialog
import android.content.Context
import com.weldavio.driver.R

/**
 * 加载中弹窗：可作为实例使用（show/dismiss/isShowing），
 * 也可用 LoadingDialog.show(context) / LoadingDialog.cancel() 显示和关闭同一个共用弹窗
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.MyDialogStyle) {

    init {
        setContentView(R.layout.dialog_loading)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }

    companion object {
        private var sDialog: LoadingDialog? = null

        /**
         * 显示共用弹窗；已有的先关闭
         */
        fun show(context: Context) {
            cancel()
            val dialog = LoadingDialog(context)
            sDialog = dialog
            dialog.show()
        }

        /**
         * 关闭共用弹窗
         */
        fun cancel() {
            val dialog = sDialog ?: return
            // Clearing the reference before dismissing means that even a dismiss that throws
            // leaves no stale dialog behind for the next show.
            sDialog = null
            if (dialog.isShowing) {
                try {
                    dialog.dismiss()
                } catch (e: IllegalArgumentException) {
                    // The window was already removed together with its activity.
                    e.printStackTrace()
                }
            }
        }
    }
}
