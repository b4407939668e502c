/*
 * Wraps title bar views that already exist in an Activity's layout, looking each one up by id
 * during construction. The layout must therefore be set before an instance is created. init puts
 * titleStr into the middle text, and each public setter returns this so calls can be chained. The
 * listener methods attach only to views that are visible at call time, so they belong after the
 * calls that change visibility.
 */
package com.weldavio.driver.widget

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.weldavio.driver.R

open class TitleBar(context: Activity, private var titleStr: String) {
    /**
     * These properties have non-null types, so each id must exist in the current layout; a missing
     * view makes construction fail.
     */
    private var rlTitleBar: RelativeLayout = context.findViewById(R.id.rl_title_bar)
    private var llTitleBar: LinearLayout = context.findViewById(R.id.ll_title_bar)
    private var ivLeftIcon: ImageView = context.findViewById(R.id.iv_left_icon)
    private var ivRightIco: ImageView = context.findViewById(R.id.iv_rightIco)
    private var tvTitleMiddle: TextView = context.findViewById(R.id.tv_title_middle)
    private var tvTitleRight: TextView = context.findViewById(R.id.tv_title_right)
    private var tvTitleLeft: TextView = context.findViewById(R.id.tv_title_left)
    private var dotV: View = context.findViewById(R.id.red_dot_v)

    init {
        setTitleText()
    }

    /**
     * 设置标题文字
     */
    private fun setTitleText(): TitleBar {
        tvTitleMiddle.text= titleStr
        return this
    }

    /**
     * 设置标题点击监听
     */
    fun setTitleClick(click: View.OnClickListener): TitleBar {
        tvTitleMiddle.setOnClickListener(click)
        return this
    }

    /**
     * 设置中间标题是否加粗
     */
    fun isCenterTitleBold(isBold: Boolean): TitleBar {
        tvTitleMiddle.paint.isFakeBoldText = isBold
        return this
    }
    /**
     * 设置标题颜色为白色
     */
    fun setTitleTextColor(): TitleBar {
        tvTitleMiddle.setTextColor(Color.WHITE)
        return this
    }

    /**
     * 设置左边标题文字
     */
    fun setTitleTextLeft(leftText:String): TitleBar {
        tvTitleLeft.text= leftText
        return this
    }
    
    /**
     * 设置右边标题文字
     */
    fun setTitleRight(rightTitle:String): TitleBar {
        // Making the right text visible here is what lets setRightIcoListening attach to it later.
        tvTitleRight.visibility=View.VISIBLE
        tvTitleRight.text= rightTitle
        return this
    }

    /**
     * 设置左侧图标
     */
    fun setLeftIco(resId: Int): TitleBar {
        // A resId of 0 or less hides the icon; for example, 0 gives GONE, and setImageResource
        // still receives the value.
        ivLeftIcon.visibility=if (resId > 0) View.VISIBLE else View.GONE
        ivLeftIcon.setImageResource(resId)
        return this
    }

    /**
     * 设置右侧图标
     */
    fun setRightIco(resId: Int): TitleBar {
        ivRightIco.visibility=if (resId > 0) View.VISIBLE else View.GONE
        ivRightIco.setImageResource(resId)
        return this
    }

    /**
     * 是否显示红点
     */
    fun setRightIcoDot(isShow: Int): TitleBar {
        // isShow goes straight to setVisibility, so it expects View.VISIBLE, INVISIBLE or GONE
        // rather than a flag.
        dotV.visibility= isShow
        return this
    }

    /**
     * 设置右侧图标为返回图标，resId 只决定是否显示
     */
    fun setRightIconBgDr(resId: Int): TitleBar {
        ivRightIco.visibility=if (resId > 0) View.VISIBLE else View.GONE
        ivRightIco.setImageResource(R.mipmap.back)
        return this
    }

    /**
     * 监听左侧图标/文字的点击
     */
    fun setLeftIcoListening(listener: View.OnClickListener): TitleBar {
        // A view that becomes visible after this call does not get the listener; call this method
        // again if that happens.
        if (ivLeftIcon.visibility == View.VISIBLE) {
            ivLeftIcon.setOnClickListener(listener)
        }
        if (tvTitleLeft.visibility == View.VISIBLE) {
            tvTitleLeft.setOnClickListener(listener)
        }
        return this
    }

    /**
     * 监听右侧图标/文字的点击
     */
    fun setRightIcoListening(listener: View.OnClickListener): TitleBar {
        // The same visibility rule applies here, so call setRightIco or setTitleRight first.
        if (ivRightIco.visibility == View.VISIBLE) {
            ivRightIco.setOnClickListener(listener)
        }
        if (tvTitleRight.visibility == View.VISIBLE) {
            tvTitleRight.setOnClickListener(listener)
        }
        return this
    }
}
