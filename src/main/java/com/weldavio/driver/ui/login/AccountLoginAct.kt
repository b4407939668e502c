/*
 * Handles mobile-and-password login and links to WeChat authorization, fingerprint login, one-key
 * login and the two agreement pages. A login tap validates the form, copies the remember choice
 * into savePwd and passes the credentials to the presenter. The presenter's login callback then
 * fetches the JPush registration ID and hands it back through setResId, and the resId callback
 * closes the login screens. Several flags are property delegates built on PStoreUtils keys, so
 * reads and writes go through that delegate.
 */
package com.weldavio.driver.ui.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.jpush.android.api.JPushInterface

import com.mob.secverify.SecVerify
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.weldavio.driver.R
import com.weldavio.driver.api.Keyword
import com.weldavio.driver.base.ActManager
import com.weldavio.driver.base.BaseMvpAct
import com.weldavio.driver.base.MyApp
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.LoginData
import com.weldavio.driver.contract.LoginContract
import com.weldavio.driver.presenter.LoginPresenter
import com.weldavio.driver.ui.general.MyWebAct
import com.weldavio.driver.ui.home.MainActivity
import com.weldavio.driver.utils.AccountUtil
import com.weldavio.driver.utils.GeneralV
import com.weldavio.driver.utils.PStoreUtils
import com.weldavio.driver.widget.CustomToast
import com.weldavio.driver.widget.TitleBar
import com.weldavio.driver.widget.pop.TipDialog

import kotlinx.android.synthetic.main.act_login.*

/**
 * 账号密码登录界面
 * */
class AccountLoginAct : BaseMvpAct<LoginContract.View, LoginContract.Presenter>(), LoginContract.View, View.OnClickListener {
    // Read by initData to decide whether to prefill the form; written only by a login attempt that
    // passes every check.
    private var savePwd by PStoreUtils("is_save_pwd", true)
    private var mobile by PStoreUtils("mobile", "")
    private var pwd by PStoreUtils("pwd", "")
    // Chooses which exit path resId takes once the registration ID step has finished.
    private var isuserid by PStoreUtils("is_user_id", false)
    // Starts true, so login stays blocked until the agreement icon is tapped once; each tap on
    // savi_pwd_ic flips it.
    var agreementUnchecked = true
    override fun initTitle() {
        // The right-hand one-key entry gets text only when SecVerify reports support; otherwise it
        // is an empty string.
        val title = if (SecVerify.isVerifySupport()) "一键登录" else ""
        TitleBar(this, "").setLeftIco(R.mipmap.back).setTitleTextLeft(getString(R.string.cancel))
                .isCenterTitleBold(true).setTitleRight(title).setRightIcoListening(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        //点击去一键登录关闭页面
                        ActManager.getInstance()?.finish(FingerLoginAct::class.java)
                        ActManager.getInstance()?.finish(NoteLoginAct::class.java)
                        finish()
                    }
                }).setLeftIcoListening(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        finish()
                    }
                })
    }

    override fun setLayout(): Int {
        return R.layout.act_login
    }

    override fun initUi(savedInstanceState: Bundle?) {
        super.initUi(savedInstanceState)
        findViewById<View>(R.id.wx_login_click).setOnClickListener(this)
        btn_login.setOnClickListener(this)
        login_forget_pwd_tv.setOnClickListener(this)
        save_pwd_ic.setOnClickListener(this)
        login_tips_tv.setOnClickListener(this)
        finger_login_tv.setOnClickListener(this)
        savi_pwd_ic.setOnClickListener(this)
        privacy_tv.setOnClickListener(this)
    }

    override fun initData() {
        // Prefills only when the stored flag says to remember; otherwise both fields keep their
        // layout defaults.
        if (savePwd) {
            forget_pwd_phone_et.setText(mobile)
            et_psw.setText(pwd)
        }
    }

    //是否保存账号密码记住
    var isSave = true
    // Toggles the in-memory isSave flag and swaps the dot icon. isSave starts true on each launch
    // whatever savePwd holds, and is copied into savePwd only when a login attempt passes
    // validation.
    fun clickSavePwd() {
        isSave = !isSave
        if (isSave) {
            save_pwd_ic.setImageResource(R.drawable.forget_pwd_red_dot)
        } else {
            save_pwd_ic.setImageResource(R.drawable.forget_pwd_white_dot)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Checks run in a fixed order and stop at the first failure: agreement, empty mobile,
            // empty password, mobile format, then password format. For example, with the agreement
            // unchecked and both fields empty, only the agreement toast appears.
            R.id.btn_login -> {
                val num = forget_pwd_phone_et.text.toString()
                // This local name hides the delegated pwd property, so the typed password is what
                // gets sent and the stored value is not changed here.
                val pwd = et_psw.text.toString()
                if (agreementUnchecked) {
                    Toast.makeText(this,"阅读并同意《示例平台用户协议》和《示例平台隐私政策》",Toast.LENGTH_SHORT).show()
                } else if (TextUtils.isEmpty(num)) {
                    CustomToast(this, getString(R.string.please_input_your_mobile)).show()
                } else if (TextUtils.isEmpty(pwd)) {
                    CustomToast(this, getString(R.string.please_input_your_pwd)).show()
                } else if (!AccountUtil.isMobileNum(num)) {
                    CustomToast(this, getString(R.string.input_mobile_error)).show()
                } else if (!AccountUtil.isPwd(pwd)) {
                    CustomToast(this, getString(R.string.input_pwd_error)).show()
                } else {
                    savePwd = isSave
                    // The non-null assertion expects createPresenter to have supplied the
                    // presenter before any click arrives.
                    mPresenter!!.login(num, pwd)
                }
            }
            R.id.login_forget_pwd_tv -> mStartActivity(ForgetPwdAct::class.java)
            R.id.login_tips_tv -> {
                val bundle = Bundle()
                bundle.putString("URL", "https://www.platform.example/wapp/registration-agreement-app")
                bundle.putString("TITLE", "示例平台用户协议")
                mStartActivity(MyWebAct::class.java, bundle)
            }
            R.id.privacy_tv -> {
                val bundle = Bundle()
                bundle.putString("URL", "https://www.platform.example/privacy-policy")
                bundle.putString("TITLE", "示例平台隐私政策")
                mStartActivity(MyWebAct::class.java, bundle)
            }
            R.id.save_pwd_ic -> clickSavePwd()
            R.id.wx_login_click -> {
                // Without the WeChat client the request cannot be sent, so the handler returns
                // right after the toast.
                if (!MyApp.api.isWXAppInstalled) {
                    Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show()
                    return
                }
                val req = SendAuth.Req()
                // Asks WeChat authorization for the user-info scope.
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                MyApp.api.sendReq(req) //开始授权操作
            }
            R.id.savi_pwd_ic -> {
                // The icon shows the checked image when agreementUnchecked becomes false, and the
                // white dot when it becomes true.
                if (agreementUnchecked) {
                    savi_pwd_ic.setImageDrawable(resources.getDrawable(R.mipmap.coupon_yes))
                    agreementUnchecked = false
                } else {
                    savi_pwd_ic.setImageDrawable(resources.getDrawable(R.drawable.logistics_white_dot))
                    agreementUnchecked = true
                }
            }
            R.id.finger_login_tv ->
                if (fingerprintState) {
                    mStartActivity(FingerLoginAct::class.java)
                } else {
                    TipDialog(this, object : GeneralV<String>() {
                        override fun backData(data: String?) {}
                    }, "你还未开启指纹登录，请登录后前往“设置>指纹登录”开启", true)
                }
        }
    }

    override fun createPresenter(): LoginContract.Presenter {
        return LoginPresenter()
    }

    // Runs after the presenter reports a successful login. The response body is not used; only the
    // JPush registration ID is forwarded, through setResId.
    override fun login(data: HttpResult<LoginData>) {
        val registrationID = JPushInterface.getRegistrationID(this)
        mPresenter?.setResId(registrationID)
    }

    // Last step of login. When isuserid is true it opens MainActivity and closes every activity
    // the manager tracks. Otherwise it closes only the three login screens and this one. Both
    // paths close the SecVerify authorization page.
    override fun resId(msg: String) {
        showMsg(getString(R.string.login_succeed))
        Keyword.ISNOTE = true
        if (isuserid) {
            mStartActivity(MainActivity::class.java)
            Keyword.ISMINE = true
            ActManager.getInstance()?.finishAll()
            //关闭授权登录页面
            SecVerify.finishOAuthPage()
        } else {
            ActManager.getInstance()!!.finish(LoginAct::class.java)
            ActManager.getInstance()!!.finish(FingerLoginAct::class.java)
            ActManager.getInstance()!!.finish(NoteLoginAct::class.java)
            //关闭授权登录页面
            SecVerify.finishOAuthPage()
            finish()
        }
    }

    //是否开启指纹登录过
    private var fingerprintState: Boolean by  PStoreUtils("fingerprint_state", false)
}
