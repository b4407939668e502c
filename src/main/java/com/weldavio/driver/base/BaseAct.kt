/*
 * Base activity that registers itself with ActManager for its lifetime and runs a fixed setup
 * order in onCreate: content view, then initTitle, initUi and initData, so every hook can already
 * find its views. It also hides the soft keyboard when a touch starts outside the focused input,
 * and it offers helpers to start activities and show toasts.
 */
package com.weldavio.driver.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.weldavio.driver.ext.showToast
import com.weldavio.driver.utils.KeyBoardUtil

/**
 * Activity 基类：setLayout 的布局，依次 initTitle、initUi、initData
 */
abstract class BaseAct : AppCompatActivity() {

    abstract fun setLayout(): Int

    abstract fun initTitle()

    abstract fun initData()

    open fun initUi(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActManager.getInstance().addActivity(this)
        // Must come before the hooks, because subclasses look up views in this layout from
        // initTitle onward.
        setContentView(setLayout())
        initTitle()
        initUi(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        // Pairs with the add in onCreate; without it ActManager would keep a reference to the
        // destroyed activity.
        ActManager.getInstance().removeActivity(this)
        super.onDestroy()
    }

    /**
     * 点击输入框以外的区域时收起键盘；不需要的页面覆盖为空
     */
    open fun hideInputListener() {
        KeyBoardUtil.hideKeyBoard(this, currentFocus)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Checking only ACTION_DOWN hides the keyboard once per gesture, not on every move;
        // KeyBoardUtil.isHideKeyboard judges the focused view against the event. The event still
        // goes to super, so the touch is not consumed.
        if (ev.action == MotionEvent.ACTION_DOWN && KeyBoardUtil.isHideKeyboard(currentFocus, ev)) {
            hideInputListener()
        }
        return super.dispatchTouchEvent(ev)
    }

    fun showInputMethod(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard() {
        // Does nothing when no view has focus, whereas hideInputListener passes currentFocus even
        // when it is null.
        currentFocus?.let { KeyBoardUtil.hideKeyBoard(this, it) }
    }

    fun mStartActivity(cls: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(this, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    open fun showMsg(msg: String) {
        showToast(msg)
    }
}
