/*
 * Collects a phone number and SMS code for one of two flows, chosen by the "type" extra: resetting
 * a password or binding a phone to a WeChat login. The get_code button checks the number and asks
 * the presenter for a code, tagged by flow. When that request succeeds, getCodeS starts a
 * 60-second countdown on the same button. The login button checks both fields, then either opens
 * SetPwdAct with the mobile, code and type, or has the presenter bind the phone using the stored
 * openid. The bind result comes back through bindS as a toast.
 */
package com.weldavio.driver.ui.login

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.mob.secverify.SecVerify
import com.weldavio.driver.R
import com.weldavio.driver.base.ActManager
import com.weldavio.driver.base.BaseMvpAct
import com.weldavio.driver.bean.MobileCodeB
import com.weldavio.driver.contract.ForgetPwdContract
import com.weldavio.driver.ext.showToast
import com.weldavio.driver.presenter.ForgetPwdPresenter
import com.weldavio.driver.utils.StringUtils
import com.weldavio.driver.utils.TimeCounts
import com.weldavio.driver.widget.TitleBar
import kotlinx.android.synthetic.main.act_forget_pwd.*

class ForgetPwdAct : BaseMvpAct<ForgetPwdContract.View, ForgetPwdContract.Presenter>(), ForgetPwdContract.View, View.OnClickListener {

    private var type=-1 //0-忘记密码 1-用微信授权登陆
    private var openid=""

    override fun createPresenter(): ForgetPwdContract.Presenter = ForgetPwdPresenter()
    override fun initData() {
        // A missing extra reads as 0, so the screen falls back to the password-reset flow.
        type = intent.getIntExtra("type", 0)
        if (type == 1)
        {
            // Only the WeChat flow reads openid, so callers opening type 1 must pass it; the !!
            // throws otherwise.
            openid = intent.getStringExtra("openid")!!
        }
        findViewById<TextView>(R.id.btn_login).setOnClickListener(this)
        findViewById<TextView>(R.id.get_code).setOnClickListener(this)
        // Counts down 60000 ms in 1000 ms ticks on the get_code view, but is started only from
        // getCodeS.
        timeCount = TimeCounts(60000, 1000, findViewById<TextView>(R.id.get_code),this)
    }
    private var timeCount: TimeCounts? = null

    // A countdown still running when the screen closes is stopped with it.
    override fun onDestroy() {
        timeCount?.cancel()
        super.onDestroy()
    }
    override fun setLayout(): Int = R.layout.act_forget_pwd
    override fun initTitle() {
        // The right title text appears only where SecVerify reports one-tap verification support,
        // and is empty otherwise.
        val str = if (SecVerify.isVerifySupport()) {
            "一键登录"
        } else {
            ""
        }
        TitleBar(this, "")
                .setLeftIco(R.mipmap.back).setTitleTextLeft(getString(R.string.cancel))
                .isCenterTitleBold(true)
                .setTitleRight(str)
                .setRightIcoListening {
                    //关闭
                    ActManager.getInstance()?.finish(FingerLoginAct::class.java)
                    // With the line above, this closes every login screen ActManager tracks, this
                    // one included, while the left icon closes only this screen.
                    ActManager.getInstance()?.finish(NoteLoginAct::class.java)
                    ActManager.getInstance()?.finish(AccountLoginAct::class.java)
                    ActManager.getInstance()?.finish(ForgetPwdAct::class.java)
                }
                .setLeftIcoListening {
                    //关闭
                    finish()
                }
    }

    override fun getCodeS(data: MobileCodeB?) {
        timeCount?.start()
    }

    override fun bindS(msg: String) {
        showToast(this,msg)
    }

    override fun onClick(p0: View?) {
        when(p0!!.id)
        {
            R.id.get_code->{
                setNetData()
            }
            R.id.btn_login->{
                goNext()
            }
        }
    }
    private fun setNetData()
    {
        // Trimming chars up to ' ' strips spaces and control characters at both ends, so an
        // all-blank entry counts as empty.
        if (StringUtils.isEmpty(forget_pwd_phone_et.text.toString().trim { it <= ' ' }))
        {
            showToast(this,"请输入手机号")
            return
        }
        if(StringUtils.isMobileNum(forget_pwd_phone_et.text.toString().trim { it <= ' ' }))
        {
            // The purpose tag is "forget_pwd" for type 0 and "wechat_binding" for any other type.
            if (type == 0)
            {
                mPresenter!!.getCode(forget_pwd_phone_et.text.toString().trim { it <= ' ' },"forget_pwd")
            }else
            {
                mPresenter!!.getCode(forget_pwd_phone_et.text.toString().trim { it <= ' ' },"wechat_binding")
            }
        }else
        {
            showToast(this,"手机号格式不正确")
        }
    }

    private fun goNext() {
        // Unlike setNetData, goNext checks the phone only for emptiness, not for its format.
        if (StringUtils.isEmpty(forget_pwd_phone_et.text.toString().trim { it <= ' ' }))
        {
            showToast(this,"请输入手机号")
            return
        }
        if(StringUtils.isEmpty(et_code.text.toString().trim { it <= ' ' }))
        {
            showToast(this,"请输入短信验证码")
            return
        }
        if (type == 0) {
            //获取到验证码
            val bundle = Bundle()
            bundle.putString("mobile", forget_pwd_phone_et.text.toString().trim { it <= ' ' })
            bundle.putString("v_code", et_code.text.toString().trim { it <= ' ' })
            bundle.putInt("type", type)
            mStartActivity(SetPwdAct::class.java, bundle)
        }else
        {
            //绑定手机号并登陆
            mPresenter!!.bindWxPhone(forget_pwd_phone_et.text.toString().trim { it <= ' ' },et_code.text.toString().trim { it <= ' ' },openid)
        }
    }

    override fun putForgetPwdS(msg: String) {
    }


}
