/*
 * Registration screen where the user asks for a verification code for a mobile number and then
 * signs up with that number, the code and a password. Clicks pass through onClick, which validates
 * the input locally before calling the presenter's getCode or sign. The presenter reports back
 * through getCodeSuccess and signSuccess. A TimeCounts countdown tied to the get-code button is
 * built in initData, started only after a code request succeeds, and cancelled in onDestroy.
 */
package com.weldavio.driver.ui.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.weldavio.driver.R
import com.weldavio.driver.base.BaseMvpAct
import com.weldavio.driver.bean.MobileCodeB
import com.weldavio.driver.contract.SignContract
import com.weldavio.driver.presenter.SignPresenter
import com.weldavio.driver.utils.AccountUtil
import com.weldavio.driver.utils.TimeCounts
import com.weldavio.driver.widget.CustomToast

class SignAct : BaseMvpAct<SignContract.View, SignContract.Presenter>(), SignContract.View, View.OnClickListener {


    /**
     * After a successful sign-up, the message is shown and the screen closes.
     */
    override fun signSuccess(msg: String) {
        showMsg(msg)
        finish()
    }

    override fun getCodeSuccess(msg: MobileCodeB?) {
        showMsg("获取成功")
        // When the response carries a code, it is filled into the code field for the user.
        if (!msg?.v_code.isNullOrEmpty())
            findViewById<EditText>(R.id.et_code).setText(msg?.v_code)

        // The countdown begins only after the code request succeeds, so failed requests leave the
        // button as it was.
        timeCount!!.start()
    }

    /**
     * This stays null until initData runs.
     */
    private var timeCount: TimeCounts? = null

    // A countdown still running when the screen closes is stopped with it.
    override fun onDestroy() {
        timeCount?.cancel()
        super.onDestroy()
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.get_code_btn -> {
                val mobile = findViewById<EditText>(R.id.forget_pwd_phone_et).text.toString()
                // An empty or badly formatted number stops the request before it reaches the
                // presenter.
                if (!judgeMobile(mobile)) return
                mPresenter?.getCode(mobile)
            }
            R.id.btn_login -> {
                val mobile = findViewById<EditText>(R.id.forget_pwd_phone_et).text.toString()
                val pwd = findViewById<EditText>(R.id.et_psw).text.toString()
                val code = findViewById<EditText>(R.id.et_code).text.toString()
                // The number is checked first, then the code and the password, and then the
                // password format through AccountUtil.isPwd. These values are not trimmed, so
                // spaces count as input.
                if (!judgeMobile(mobile))
                    return
                if (TextUtils.isEmpty(code)) {
                    CustomToast(this, getString(R.string.please_input_code)).show()
                    return
                }
                if (TextUtils.isEmpty(pwd)) {
                    CustomToast(this, getString(R.string.please_input_your_pwd)).show()
                    return
                }
                if (!AccountUtil.isPwd(pwd)) {
                    CustomToast(this, getString(R.string.input_pwd_error)).show()
                    return
                }
                mPresenter!!.sign(mobile,code,pwd)
            }
            // The close icon and the sign-in link both just finish this screen.
            R.id.login_del_icon -> {
                finish()
            }
            R.id.login_sign_in -> {
                finish()
            }
        }
    }

    /**
     * Returns false after showing a toast for an empty number or one that fails
     * AccountUtil.isMobileNum.
     */
    private fun judgeMobile(mobile: String): Boolean {
        if (TextUtils.isEmpty(mobile)) {
            CustomToast(this, getString(R.string.please_input_your_mobile)).show()
            return false
        }
        if (!AccountUtil.isMobileNum(mobile)) {
            CustomToast(this, getString(R.string.input_mobile_error)).show()
            return false
        }
        return true
    }

    override fun createPresenter(): SignContract.Presenter {
        return SignPresenter()
    }

    override fun setLayout(): Int {
        return R.layout.act_sign
    }

    override fun initTitle() {
    }

    override fun initData() {
        // The total is 60 * 1000 = 60000 ms, with a 1000 ms interval, bound to the get-code button
        // and this activity.
        timeCount = TimeCounts(60 * 1000, 1000, findViewById<Button>(R.id.get_code_btn),this)
    }

    override fun initUi(savedInstanceState: Bundle?) {
        super.initUi(savedInstanceState)
        // All four clickable views share onClick, which tells them apart by id.
        findViewById<TextView>(R.id.login_sign_in).setOnClickListener(this)
        findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        findViewById<Button>(R.id.get_code_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.login_del_icon).setOnClickListener(this)
    }
}
