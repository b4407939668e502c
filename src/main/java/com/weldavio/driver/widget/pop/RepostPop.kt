/*
 * Shows a drop-down popup under an anchor view with contact-consignee, contact-consigner and
 * other-navigation actions, and dims the host activity while the popup is open. init inflates and
 * measures the layout, binds the three labels, and wires each click to its RepostOnClick method
 * followed by dismiss. It then calls showAsDropDown, so construction alone shows the popup. On
 * dismiss the activity returns to full opacity and otherDisClick(0) is sent, so the caller hears
 * of every close, whether it came from an action or an outside touch.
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

class RepostPop(
        anchorView: View,
        context: Context,
        onClick: RepostOnClick
) : PopupWindow(context) {

    private val contentView: View

    /**
     * Bound once in init from the pop_tr_more layout.
     */
    private val contact_consignee_tv: TextView
    private val contact_consigner_tv: TextView
    private val other_navigation_tv: TextView

    override
    fun getContentView(): View {
        return contentView
    }

    interface RepostOnClick {
        fun contactConsigneeClick(v: View)
        fun contactConsignerClick(v: View)
        fun otherNavigationClick(v: View)
        /**
         * Receives 0 from the dismiss listener after every close.
         */
        fun otherDisClick(v: Int)
    }
    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_tr_more, null, false)
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Measuring without size limits gives the layout's natural height, which becomes the
        // popup's height.
        height = contentView.measuredHeight
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                contentView.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        })

        contact_consignee_tv = contentView.findViewById<TextView>(R.id.contact_consignee_tv)
        contact_consigner_tv = contentView.findViewById<TextView>(R.id.contact_consigner_tv)
        other_navigation_tv = contentView.findViewById<TextView>(R.id.other_navigation_tv)

        // dismiss fires the dismiss listener after the callback, so otherDisClick also follows
        // every action click.
        other_navigation_tv.setOnClickListener { v ->
            onClick.otherNavigationClick(v)
            dismiss()
        }

        contact_consigner_tv.setOnClickListener { v ->
            onClick.contactConsignerClick(v)
            dismiss()
        }

        contact_consignee_tv.setOnClickListener { v ->
            onClick.contactConsigneeClick(v)
            dismiss()
        }

        // The BitmapDrawable set further down replaces this drawable, and that later call is the
        // one in effect.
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
            // Alpha is restored before the caller is told, so the caller's handler runs with the
            // activity undimmed.
            setBackgroundAlpha(1.0f, context)
            onClick.otherDisClick(0)
        }
        setContentView(contentView)
        // 设置好参数之后再show
        showAsDropDown(anchorView)

}

    /**
     * 设置背景透明度
     */
    fun setBackgroundAlpha(bgAlpha: Float, mContext: Context) {
        // This method is public here, so callers can change the dim level. The context must be an
        // Activity or the cast throws.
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

    private fun autoAdjustArrowPos(popupWindow: PopupWindow, contentView: View, anchorView: View) {
        val upAnchor = contentView.findViewById<View>(R.id.repost_up)
        val downAnchor = contentView.findViewById<View>(R.id.repost_down)

        val windowPos = IntArray(2)
        contentView.getLocationOnScreen(windowPos)

        val anchorLoc = IntArray(2)
        anchorView.getLocationOnScreen(anchorLoc)

        // Gives the anchor's centre relative to the content view's left edge. For example, an
        // anchor at x 300 with width 80 and content at x 100 give 240, and a 20-wide arrow then
        // gets leftMargin 230.
        val anchorCenter = anchorLoc[0] - windowPos[0] + anchorView.width / 2
        val xPos = anchorCenter - upAnchor.width / 2

        // isAboveAnchor picks which arrow faces the anchor; the other is INVISIBLE so its layout
        // space is kept.
        upAnchor.visibility = if (popupWindow.isAboveAnchor) View.INVISIBLE else View.VISIBLE
        downAnchor.visibility = if (popupWindow.isAboveAnchor) View.VISIBLE else View.INVISIBLE

        (upAnchor.layoutParams as RelativeLayout.LayoutParams).leftMargin = xPos
        (downAnchor.layoutParams as RelativeLayout.LayoutParams).leftMargin = xPos
    }
}
