/*
 * Builds a full-width search dialog at the top of the window and shows it at once, because init
 * calls notifyIndex. The view fields are bound only inside notifyIndex, so setHint and
 * setKeyListener act on a dialog that is already visible. Pressing the keyboard's search action
 * passes the trimmed text to the listener and then dismisses. The clear icon empties the field,
 * the cancel text closes the dialog, and EditChangedListener switches the clear icon as the text
 * changes.
 */
package com.weldavio.driver.widget

import android.app.Activity
import android.app.Dialog
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.NumberKeyListener
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.weldavio.driver.R
import com.weldavio.driver.contract.GeneralV

class SearchDialog(private val activity: Activity, private val listener: GeneralV<String, String>?) {
    /**
     * notifyDialog is recreated on each notifyIndex call; disDialog dismisses whichever instance
     * is current.
     */
    private var notifyDialog: Dialog? = null
    private var dis_tv: TextView? = null
    private var search_edit: EditText? = null
    private var search_del_icon: ImageView? = null
    private var pop_status_bar_line: View? = null
    init {
        notifyIndex()
    }

    /**
     * Relies on search_edit, which notifyIndex binds during construction.
     */
    fun setHint(hint: String?) {
        search_edit!!.hint = hint
    }

    /**
     * Only characters in cs can be typed, for example a set of digits; the reported input type
     * asks for a phone-style keyboard.
     */
    fun setKeyListener(cs: CharArray) {
        search_edit?.keyListener = object : NumberKeyListener() {
            override fun getAcceptedChars(): CharArray {
                return cs
            }

            override fun getInputType(): Int {
                return InputType.TYPE_CLASS_PHONE
            }
        }
    }

    fun disDialog() {
        notifyDialog!!.dismiss()
    }

    fun notifyIndex() {
        notifyDialog = Dialog(activity, R.style.MyDialogStyle)
        notifyDialog!!.window!!.setGravity(Gravity.BOTTOM)
        val window = notifyDialog!!.window
        // The TOP gravity set here is the one that stays in effect, so the dialog sits at the top
        // of the window.
        window!!.setGravity(Gravity.TOP)
        // With no decor padding and a MATCH_PARENT width, the dialog spans the window edge to
        // edge; its height wraps the content.
        window.decorView.setPadding(0, 0, 0, 0)
        val wl = window.attributes
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = wl
        // Views can only be found after the content view is set, so all the lookups come after
        // this call.
        notifyDialog!!.setContentView(R.layout.pop_search)
        search_edit = notifyDialog!!.findViewById(R.id.search_edit)
        dis_tv = notifyDialog!!.findViewById(R.id.cancel)
        search_del_icon = notifyDialog!!.findViewById(R.id.search_del_icon)
        pop_status_bar_line = notifyDialog!!.findViewById(R.id.pop_status_bar_line)
        // 状态栏占位线必须位于 LinearLayout 中，否则此处抛出异常
        val statusBarLineParams = pop_status_bar_line?.layoutParams as LinearLayout.LayoutParams
        search_edit?.isFocusable = true
        search_edit?.isFocusableInTouchMode = true
        search_edit?.requestFocus()
        search_edit?.addTextChangedListener(EditChangedListener())
        search_edit?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled. The trim drops leading and trailing
                // characters at or below a space, so "  abc \n" is sent as "abc".
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    listener?.backData(search_edit?.text.toString().trim { it <= ' ' })
                    disDialog()
                }
                return false
            }
        })
        search_del_icon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Empties the field and hides the clear icon straight away.
                search_edit?.setText("")
                search_del_icon?.visibility = View.GONE
            }
        })
        dis_tv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                disDialog()
            }
        })
        // Back presses and touches outside also close the dialog, and the listener is not called
        // in those cases.
        notifyDialog!!.setCancelable(true)
        notifyDialog!!.setCanceledOnTouchOutside(true)
        notifyDialog!!.show()
    }

    /**
     * Decides icon visibility from the sequence captured in beforeTextChanged, which always runs
     * before afterTextChanged: a length above 0 shows the icon and 0 hides it.
     */
    inner class EditChangedListener : TextWatcher {
        private var textBefore: CharSequence? = null
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            textBefore = s
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            if (textBefore!!.length > 0) {
                search_del_icon!!.visibility = View.VISIBLE
            } else {
                search_del_icon!!.visibility = View.GONE
            }
        }
    }
}
