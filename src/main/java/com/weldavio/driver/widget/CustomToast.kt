/*
 * Shows a short toast at the centre of the screen with no offset. A null context makes show() do
 * nothing.
 */
package com.weldavio.driver.widget

import android.content.Context
import android.view.Gravity
import android.widget.Toast

/**
 * 居中显示的短提示
 */
class CustomToast(private val context: Context?, private val text: String) {

    fun show() {
        if (context == null) {
            return
        }
        val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
