/*
 * Wraps a non-cancelable Dialog built from one layout, and looks up its title, content, progress
 * bar and both buttons once in the constructor. The setters return the same instance so calls can
 * be chained. OK resets and shows the progress bar and disables itself before the caller's
 * listener runs. Only setDownProBarVisibility with something other than VISIBLE turns OK back on.
 */
package com.weldavio.driver.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.weldavio.driver.R

/**
 * 确认弹窗：标题、内容、取消/确定，可显示下载进度（版本更新）。
 * setter 可链式调用，最后 showDialog()。
 * 点击确定后显示进度条（进度 0）并使确定不可再点，随后执行确定的监听；
 * 下载出错时 setDownProBarVisibility(View.GONE) 隐藏进度条并恢复确定，可重试。
 */
class MyDialog(context: Context) {

    private val dialog: Dialog = Dialog(context, R.style.MyDialogStyle)
    private val titleTv: TextView
    private val contentTv: TextView
    private val proBar: ProgressBar
    private val cancelTv: TextView
    private val okTv: TextView
    private var okListener: View.OnClickListener? = null

    init {
        dialog.setContentView(R.layout.dialog_my)
        // Back and outside touches cannot close the dialog. It closes only through the cancel
        // button's default handler or through dismissDialog().
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        titleTv = dialog.findViewById(R.id.my_dialog_title_tv)
        contentTv = dialog.findViewById(R.id.my_dialog_content_tv)
        proBar = dialog.findViewById(R.id.my_dialog_pro_bar)
        cancelTv = dialog.findViewById(R.id.my_dialog_cancel_tv)
        okTv = dialog.findViewById(R.id.my_dialog_ok_tv)
        cancelTv.setOnClickListener { dialog.dismiss() }
        // The listener field is read at click time, so setOkListening can be called after
        // showDialog. With no listener set, OK still shows the bar and disables itself.
        okTv.setOnClickListener { v ->
            proBar.progress = 0
            proBar.visibility = View.VISIBLE
            okTv.isEnabled = false
            okListener?.onClick(v)
        }
    }

    /**
     * 标题
     */
    fun setTitleText(title: String?): MyDialog {
        titleTv.text = title
        // Null or empty text hides the view, so no blank row is left in the dialog.
        titleTv.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    /**
     * 内容
     */
    fun setContentText(content: String?): MyDialog {
        contentTv.text = content
        contentTv.visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    /**
     * 确定的监听
     */
    fun setOkListening(listener: View.OnClickListener): MyDialog {
        okListener = listener
        return this
    }

    /**
     * 取消的监听（替换默认的关闭弹窗）
     */
    fun setCancelListening(listener: View.OnClickListener): MyDialog {
        // This replaces the default dismiss handler. A replacement that should close the dialog
        // has to call dismissDialog() itself.
        cancelTv.setOnClickListener(listener)
        return this
    }

    /**
     * 下载进度 0-100
     */
    fun setDownProBarSize(progress: Int): MyDialog {
        // Setting progress also makes the bar visible, so updates show even if the bar was hidden.
        proBar.visibility = View.VISIBLE
        proBar.progress = progress
        return this
    }

    /**
     * 进度条显示/隐藏；隐藏时恢复确定按钮
     */
    fun setDownProBarVisibility(visibility: Int): MyDialog {
        proBar.visibility = visibility
        // INVISIBLE re-enables OK just as GONE does. Only VISIBLE leaves it disabled.
        if (visibility != View.VISIBLE) {
            okTv.isEnabled = true
        }
        return this
    }

    fun showDialog(): MyDialog {
        dialog.show()
        return this
    }

    fun dismissDialog() {
        // Checking isShowing first lets this be called more than once, or before the dialog was
        // ever shown.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
