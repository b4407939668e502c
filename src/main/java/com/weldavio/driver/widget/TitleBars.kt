/*
 * Binds a title bar's views found under the given root view and sets the middle title when
 * constructed. The setters return the same instance so they can be chained. The second right icon
 * is the only view held as nullable, and calls on it are skipped when it is not found under the
 * root.
 */
package com.weldavio.driver.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.weldavio.driver.R

/**
 * 碎片用的标题栏（TitleBar 的碎片版本）：从碎片的根布局中查找与 TitleBar 相同的标题栏控件，
 * 另有第二个右侧图标 iv_right_ico_rig（布局 include_title_bars）。
 */
class TitleBars(view: View, private var titleStr: String) {
    private var ivLeftIcon: ImageView = view.findViewById(R.id.iv_left_icon)
    private var ivRightIco: ImageView = view.findViewById(R.id.iv_rightIco)
    private var ivRightIcoRig: ImageView? = view.findViewById(R.id.iv_right_ico_rig)
    private var tvTitleMiddle: TextView = view.findViewById(R.id.tv_title_middle)
    private var tvTitleLeft: TextView = view.findViewById(R.id.tv_title_left)
    private var dotV: View = view.findViewById(R.id.red_dot_v)

    init {
        tvTitleMiddle.text = titleStr
    }

    /**
     * 设置左侧图标，resId 为 0 时隐藏
     */
    fun setLeftIco(resId: Int): TitleBars {
        // Any id above zero shows the icon, and zero or a negative id hides it. Either way the id
        // is still passed to setImageResource.
        ivLeftIcon.visibility = if (resId > 0) View.VISIBLE else View.GONE
        ivLeftIcon.setImageResource(resId)
        return this
    }

    /**
     * 设置左边标题文字
     */
    fun setTitleTextLeft(leftText: String?): TitleBars {
        // The left title is made visible even when the text passed is null or empty.
        tvTitleLeft.visibility = View.VISIBLE
        tvTitleLeft.text = leftText
        return this
    }

    /**
     * 设置右侧图标，resId 为 0 时隐藏
     */
    fun setRightIco(resId: Int): TitleBars {
        // Same rule as the left icon: a positive id shows the icon, and anything else hides it.
        ivRightIco.visibility = if (resId > 0) View.VISIBLE else View.GONE
        ivRightIco.setImageResource(resId)
        return this
    }

    /**
     * 监听右侧图标的点击
     */
    fun setRightIcoListening(listener: View.OnClickListener): TitleBars {
        ivRightIco.setOnClickListener(listener)
        return this
    }

    /**
     * 显示第二个右侧图标（扫一扫）并监听它的点击
     */
    fun setRightIcoRigListening(listener: View.OnClickListener): TitleBars {
        // No other method here changes this icon's visibility; setting its listener is what makes
        // it appear.
        ivRightIcoRig?.visibility = View.VISIBLE
        ivRightIcoRig?.setOnClickListener(listener)
        return this
    }

    /**
     * 右侧图标上的红点，传入 View.VISIBLE / View.GONE
     */
    fun setRightIcoDot(isShow: Int): TitleBars {
        // The value goes straight to setVisibility, so INVISIBLE works here as well.
        dotV.visibility = isShow
        return this
    }
}
