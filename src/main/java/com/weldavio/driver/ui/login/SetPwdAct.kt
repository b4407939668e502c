/*
 * Lets the user type a new password twice and submit it, either to reset a forgotten password or
 * to bind a password, depending on the integer "type" extra. initData reads the extras and
 * attaches the submit click handler. setNetPwd validates both fields and then calls the presenter:
 * putForgetPwd when type is 0, bindWxPwd otherwise. putForgetPwdS reacts to the result, showing a
 * message matching the type and closing this screen and ForgetPwdAct.
 */
package com.weldavio.driver.ui.login

import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.mob.secverify.SecVerify
import com.weldavio.driver.R
import com.weldavio.driver.base.ActManager
import com.weldavio.driver.base.BaseMvpAct
import com.weldavio.driver.bean.MobileCodeB
import com.weldavio.driver.contract.ForgetPwdContract
import com.weldavio.driver.ext.showToast
import com.weldavio.driver.presenter.ForgetPwdPresenter
import com.weldavio.driver.utils.PStoreUtils
import com.weldavio.driver.utils.StringUtils
import com.weldavio.driver.widget.TitleBar

class SetPwdAct : BaseMvpAct<ForgetPwdContract.View, ForgetPwdContract.Presenter>(), ForgetPwdContract.View, View.OnClickListener {
    private var mobile: String? = null
    private var v_code: String? = null
    private var type: Int = -1
    private var openid: String = ""

    override fun createPresenter(): ForgetPwdContract.Presenter {
        return ForgetPwdPresenter()
    }

    override fun setLayout(): Int {
        return R.layout.act_set_pwd
    }

    override fun initTitle() {
        // The right-hand title text is only shown when SecVerify reports support; otherwise it is
        // empty.
        val title = if (SecVerify.isVerifySupport()) "一键登录" else ""
        TitleBar(this, "").setLeftIco(R.mipmap.back)
                .setTitleTextLeft(getString(R.string.cancel))
                .isCenterTitleBold(true)
                .setTitleRight(title)
                .setRightIcoListening {
                    // Tapping the right icon closes every screen in the login flow through
                    // ActManager, this one included.
                    ActManager.getInstance()!!.finish(FingerLoginAct::class.java)
                    ActManager.getInstance()!!.finish(NoteLoginAct::class.java)
                    ActManager.getInstance()!!.finish(AccountLoginAct::class.java)
                    ActManager.getInstance()!!.finish(SetPwdAct::class.java)
                    ActManager.getInstance()!!.finish(ForgetPwdAct::class.java)
                }
                .setLeftIcoListening {
                    finish()
                }
    }

    override fun initData() {
        // A missing extra gives 0, so a caller that sends no type gets reset mode. This replaces
        // the field's initial -1.
        type = intent.getIntExtra("type", 0)
        mobile = intent.getStringExtra("mobile")
        // Reset mode sends the verification code; any other type sends the openid that bindWxPwd
        // later uses.
        if (type == 0) {
            v_code = intent.getStringExtra("v_code")
        } else {
            openid = intent.getStringExtra("openid")
        }
        // The submit button is only wired up here, after type and the extras have been read.
        findViewById<TextView>(R.id.btn_login).setOnClickListener(this)
    }

    override fun getCodeS(data: MobileCodeB?) {
    }

    /**
     * One success handler serves both modes, so it branches on type again.
     */
    override fun putForgetPwdS(msg: String) {
        if (type == 0) {
            //重置成功
            var savePwd: Boolean by PStoreUtils("is_save_pwd", false)
            savePwd = false
            var fin_state: Boolean by PStoreUtils("fingerprint_state", false)
            fin_state = false
            showToast( this, "重置成功")
        } else {
            showToast(this, "绑定成功")
        }
        // Closing ForgetPwdAct as well as this screen skips the earlier step of the reset flow.
        ActManager.getInstance()?.finish(ForgetPwdAct::class.java)
        finish()
    }

    override fun bindS(msg: String) {
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_login -> {
                setNetPwd()
            }
        }
    }

    private fun setNetPwd() {
        // Checks run in order and stop at the first failure with a toast: empty, shorter than 6,
        // empty confirmation, then mismatch. For example, "abc12" fails on length, while "abc123"
        // entered twice passes.
        val pwd = findViewById<EditText>(R.id.et_psw).text.toString().trim()
        if (StringUtils.isEmpty(pwd)) {
            showToast(this, "请填写修改密码")
            return
        }
        if (findViewById<EditText>(R.id.et_psw).text.toString().trim().length < 6) {
            showToast(this, "密码长度必须大于或等于6位")
            return
        }
        if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_psws).text.toString().trim())) {
            showToast(this, "请填写确认密码")
            return
        }
        if (findViewById<EditText>(R.id.et_psw).text.toString().trim() != findViewById<EditText>(R.id.et_psws).text.toString().trim()) {
            showToast(this, "两次输入的密码不同")
            return
        }
        if (type == 0) {
            // When there is no presenter, nothing is sent and no message is shown.
            mPresenter?.let {
                val phone = mobile.toString()
                val v_code_s = v_code.toString()
                val psw = findViewById<EditText>(R.id.et_psw).text.toString().trim()
                it.putForgetPwd(phone, v_code_s, psw)
            }
        } else {
            //绑定
            mPresenter?.let {
                val phone = mobile.toString()
                val psw = findViewById<EditText>(R.id.et_psw).text.toString().trim()
                it.bindWxPwd(phone, psw, openid)
            }
        }
    }
}
