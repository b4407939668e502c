/*
 * Extension helpers that let any object log at error level, and let contexts, activities and
 * fragments show a custom toast or a short snackbar with white text.
 */
package com.weldavio.driver.ext

import android.app.Activity
import android.content.Context
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.TextView

import com.weldavio.driver.R
import com.weldavio.driver.widget.CustomToast

//打印e
fun Any.loge(content: String?) {
    // The tag is the receiver's runtime class simple name, and a null message is logged as an
    // empty string.
    Log.e(this.javaClass.simpleName, content ?: "")
}

fun Fragment.showToast(content: String) {
    CustomToast(activity?.applicationContext, content).show()
}

fun Context.showToast(content: String) {
    CustomToast(this, content).show()
}

/**
 * This name keeps the function from sharing one JVM signature with Context.showToast, which also
 * becomes a static showToast(Context, String).
 */
@JvmName("showToastIn")
fun showToast(context: Context, content: String) {
    context.showToast(content)
}


/**
 * 展示snack提示
 *
 * @param msg           提示文字
 */
fun Activity.showSnackMsg(msg: String) {
    val snackbar = Snackbar.make(window.decorView, msg, Snackbar.LENGTH_SHORT)
    val tv = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
    tv.setTextColor(ContextCompat.getColor(this, R.color.white))
    snackbar.show()

}
/**
 * 展示snack提示
 *
 * @param msg           提示文字
 */
fun Fragment.showSnackMsg(msg: String) {
    // A fragment with no activity has no window to anchor to, so nothing is shown.
    if (activity != null){
        val snackbar = Snackbar.make(activity!!.window.decorView, msg, Snackbar.LENGTH_SHORT)
        val tv = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
        tv.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        snackbar.show()
    }

}
