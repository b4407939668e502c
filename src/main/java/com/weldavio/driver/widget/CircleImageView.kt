/*
 * Shows its image as a circle: the image is scaled with centre-crop, and every draw is clipped to
 * a circular path that is rebuilt whenever the view's size changes.
 */
package com.weldavio.driver.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * 圆形图片：按居中裁剪铺满后，只画出以控件中心为圆心、短边为直径的圆
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val clipPath = Path()

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The circle is centred in the area inside the padding, and its radius is half of that
        // area's shorter side. For a 200x120 content area the radius is 60.
        clipPath.reset()
        val contentW = w - paddingLeft - paddingRight
        val contentH = h - paddingTop - paddingBottom
        clipPath.addCircle(
            paddingLeft + contentW / 2f,
            paddingTop + contentH / 2f,
            Math.min(contentW, contentH) / 2f,
            Path.Direction.CW
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Saving before clipping and restoring to that count afterwards keeps the circular clip
        // from affecting anything drawn later on the same canvas.
        val count = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(count)
    }
}
