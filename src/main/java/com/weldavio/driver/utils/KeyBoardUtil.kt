/*
 * Helpers for the soft keyboard. One is a hit test that reports whether a touch landed outside an
 * EditText, so a caller can then hide the keyboard. The others show or hide the keyboard, and each
 * fetches InputMethodManager from the Context it is given.
 */
package com.weldavio.driver.utils

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtil {

    /**
     * 判断点击edit区域之外的区域, 隐藏虚拟键盘
     */
    fun isHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            // Bounds are in window coordinates. For example, a field at (100, 200) sized 300x50
            // spans x 100..400 and y 200..250, so a touch at (150, 220) gives false and one at
            // (50, 220) gives true; a touch exactly on an edge counts as outside.
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // 点击的是输入框区域, 保留点击EditText事件
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        // A null or non-EditText view never asks for the keyboard to be hidden.
        return false
    }

    /**
     * 隐藏软键盘
     */
    fun hideKeyBoard(context: Context, v: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // v must be non-null, or the !! throws NullPointerException.
        imm.hideSoftInputFromWindow(v!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     *  打开键盘
     */
    fun openKeyBoard(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED)
        imm.toggleSoftInput(
            InputMethodManager.SHOW_FORCED,
            InputMethodManager.HIDE_IMPLICIT_ONLY
        )
    }

    fun closeKeyBoard(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }

}
