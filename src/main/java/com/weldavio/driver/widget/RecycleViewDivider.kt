/*
 * Draws a separator between RecyclerView items and reserves room for it. Every constructor runs
 * the base one, which loads the theme's listDivider drawable; the other two constructors then
 * either replace that drawable or add a fill Paint, and in the Paint case both the drawable and
 * the rectangle are painted. getItemOffsets opens a gap of mDividerHeight below or to the right of
 * each item, and onDraw fills those gaps through drawVertical or drawHorizontal according to
 * mOrientation.
 */
package com.weldavio.driver.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

class RecycleViewDivider : RecyclerView.ItemDecoration {
    private var mPaint: Paint? = null
    private var mDivider: Drawable?=null
    /**
     * Thickness in pixels, shared by the reserved offset and the drawn rectangle so the two stay
     * the same size.
     */
    private var mDividerHeight = 1//分割线高度，默认为1px
    private val mOrientation: Int//列表的方向：LinearLayoutManager.VERTICAL、LinearLayoutManager.HORIZONTAL，其他值两个方向都画
    constructor(context: Context,orientation: Int){
        this.mOrientation = orientation
        // Reads the one attribute in ATTRS from the context's theme; index 0 below is its position
        // in that array, and the TypedArray must be recycled after use.
        val a = context.obtainStyledAttributes(ATTRS)
        mDivider = a.getDrawable(0)
        a.recycle()
}
    constructor(context: Context,orientation: Int,drawableId:Int):this(context,orientation){
        mDivider = ContextCompat.getDrawable(context,drawableId)
        // The divider thickness follows the drawable's intrinsic height; drawables without one,
        // such as a plain color (-1), keep the 1px default.
        if (mDivider!!.intrinsicHeight > 0) mDividerHeight = mDivider!!.intrinsicHeight
    }
    /**
     * dividerHeight and dividerColor are resource ids, not raw values. The dimension is resolved
     * to pixels and kept at 1 or more: for example, 0.5px becomes 1, while 2.7px is truncated to
     * 2.
     */
    constructor(context: Context,orientation: Int,dividerHeight:Int,dividerColor:Int):this(context,orientation){
            mDividerHeight = when{
                context.resources.getDimension(dividerHeight) < 1 ->
                    1
                else ->
                    context.resources.getDimension(dividerHeight).toInt()
            }
        // This paint is added on top of the theme drawable that the base constructor loaded, so
        // both are drawn into the same rectangle.
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint!!.color = context.resources.getColor(dividerColor)
        mPaint!!.style = Paint.Style.FILL
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        val left = parent.getPaddingLeft()
        // The line spans the list's width inside its left and right padding.
        val right = parent.getMeasuredWidth() - parent.getPaddingRight()
        // Only attached children are visited, and the last one is skipped. No line is drawn below
        // the last attached child, although getItemOffsets still reserves its gap.
        val childCount = parent.getChildCount()-1
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            (child.layoutParams as RecyclerView.LayoutParams).also { lp ->
                val top = child.bottom + lp.bottomMargin
                val bottom = top + mDividerHeight
                mDivider?.let {
                    it.setBounds(left,top, right, bottom)
                    it.draw(canvas)
                }
                mPaint?.let { canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), it) }
            }

        }
    }

    /**
     * Any mOrientation other than VERTICAL or HORIZONTAL draws both sets of lines.
     */
    override fun onDraw(cv: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(cv, parent, state)
        when (mOrientation) {
            LinearLayoutManager.VERTICAL ->
                drawVertical(cv, parent)
            LinearLayoutManager.HORIZONTAL ->
                drawHorizontal(cv, parent)
            else -> {
                drawVertical(cv, parent)
                drawHorizontal(cv, parent)
            }
        }
    }
    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        val top = parent.getPaddingTop()
        val bottom = parent.getMeasuredHeight() - parent.getPaddingBottom()
        val childCount = parent.getChildCount()-1
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            (child.layoutParams as RecyclerView.LayoutParams).also { lp ->
                val left = child.right + lp.rightMargin
                val right = left + mDividerHeight
                mDivider?.let {
                    it.setBounds(left, top, right, bottom) 
                    it.draw(canvas) 
                }
                mPaint?.let { canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), it) }
            }
        }
    }

    /**
     * Reserves the space the draw methods paint: below each item for VERTICAL and to its right for
     * HORIZONTAL.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0 ,0, 0, mDividerHeight)
        } else if(mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, mDividerHeight, 0)
        }else{
            outRect.set(0,0, mDividerHeight, 0)
            outRect.set(0,0, 0, mDividerHeight)
        }
    }

    companion object {
        /**
         * The order of this array fixes the index 0 read in the base constructor.
         */
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }

}
