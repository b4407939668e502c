/*
 * Shows a drop-down popup under an anchor view with a top/upload action and a delete action, and
 * dims the host activity while the popup is open. Construction does all the work: init inflates
 * and measures the layout, fills the first label from titles, and wires both clicks to the
 * callback followed by dismiss. Then it calls showAsDropDown. setBackgroundAlpha runs with 0.5
 * before showing and with 1.0 from the dismiss listener, so the dimming lasts exactly as long as
 * the popup.
 */
package com.weldavio.driver.widget.pop

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.weldavio.driver.R

class MsgMorePop(
        titles: String,
        anchorView: View,
        context: Context,
        onClick: RepostOnClick
) : PopupWindow(context) {


    var popMoreTopUploadTv:TextView?=null
    private val contentView: View =
            LayoutInflater.from(context).inflate(R.layout.pop_msg_more, null, false)

    /**
     * Returns the view inflated at construction, which setContentView also installs at the end of
     * init.
     */
    override
    fun getContentView(): View {
        return contentView
    }

    interface RepostOnClick {
        fun popMoreTopUploadClick(v: View)
        fun popMoreDelClick(v: View)
    }

    init {
        // Measuring without size limits gives the layout's natural height, which becomes the
        // popup's height.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        height = contentView.measuredHeight
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                contentView.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        })

        popMoreTopUploadTv=contentView.findViewById(R.id.pop_more_top_upload_tv)
        popMoreTopUploadTv?.setText(titles)
        // Any title other than the top string gets a left icon with padding, so passing exactly
        // the top string leaves a text-only label.
        if (titles != context.getResources().getString(R.string.top)) {
            val drawable = context.resources.getDrawable(R.mipmap.pop_more_top_down_ic)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            popMoreTopUploadTv?.setCompoundDrawables(drawable, null, null, null)
            popMoreTopUploadTv?.setCompoundDrawablePadding(context.resources.getDimension(R.dimen.dp_13).toInt())
        }
        val popMoreDelTv = contentView.findViewById<TextView>(R.id.pop_more_del_tv)

        // Each action reports the clicked view first and then dismisses, which also triggers the
        // alpha restore in the dismiss listener.
        popMoreTopUploadTv?.setOnClickListener { v ->
            onClick.popMoreTopUploadClick(v)
            dismiss()
        }

        popMoreDelTv.setOnClickListener { v ->
            onClick.popMoreDelClick(v)
            dismiss()
        }

        setBackgroundDrawable(ColorDrawable())
        this.isOutsideTouchable = true
        this.isTouchable = true
        //设置外部可触摸
        isOutsideTouchable = true
        //进入popupWindow就会获取焦点
        isFocusable = true
        //设置popupWindow的背景
        setBackgroundAlpha(0.5f, context)
        //设置popupWindow的背景
        setBackgroundDrawable(BitmapDrawable())
        //相应touch事件
        setTouchInterceptor { v, event -> false }
        //当popupWindow消失的时候，恢复其为原来的颜色
        setOnDismissListener {
            // Restores full opacity and clears FLAG_DIM_BEHIND, undoing the 0.5 set before
            // showing.
            setBackgroundAlpha(1.0f, context)

        }

        setContentView(contentView)

        // 设置好参数之后再show
        showAsDropDown(anchorView)

}

    /**
     * 设置背景透明度
     */
    private fun setBackgroundAlpha(bgAlpha: Float, mContext: Context) {
        // The cast throws ClassCastException if the popup was built with a non-Activity context.
        val activity = mContext as Activity
        val lp = activity.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        if (bgAlpha == 1f) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        }
        activity.window.attributes = lp
    }

    /**
     * Centres the visible arrow under the anchor. For example, an anchor at screen x 300 with
     * width 80 and content at x 100 give anchorCenter 240, and a 20-wide arrow then gets
     * leftMargin 230.
     */
    private fun autoAdjustArrowPos(popupWindow: PopupWindow, contentView: View, anchorView: View) {
        val upAnchor = contentView.findViewById<View>(R.id.repost_up)
        val downAnchor = contentView.findViewById<View>(R.id.repost_down)

        val windowPos = IntArray(2)
        contentView.getLocationOnScreen(windowPos)

        val anchorLoc = IntArray(2)
        anchorView.getLocationOnScreen(anchorLoc)

        val anchorCenter = anchorLoc[0] - windowPos[0] + anchorView.width / 2
        val xPos = anchorCenter - upAnchor.width / 2

        // Only the arrow facing the anchor is shown; INVISIBLE keeps the hidden one's space in the
        // layout.
        upAnchor.visibility = if (popupWindow.isAboveAnchor) View.INVISIBLE else View.VISIBLE
        downAnchor.visibility = if (popupWindow.isAboveAnchor) View.VISIBLE else View.INVISIBLE

        (upAnchor.layoutParams as RelativeLayout.LayoutParams).leftMargin = xPos
        (downAnchor.layoutParams as RelativeLayout.LayoutParams).leftMargin = xPos
    }
}
