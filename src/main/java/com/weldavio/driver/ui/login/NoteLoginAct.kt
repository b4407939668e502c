/*
 * Runs the SMS-code login screen, with side routes to account, fingerprint and WeChat login and to
 * the agreement pages. initData wires clicks and builds the resend countdown, and onClick
 * validates input before calling the presenter. The presenter replies through the view callbacks
 * in order: getCode fills the code, getNoteLogin sends the push registration ID back through
 * setResId, and resId then navigates. agreementUnchecked is shared between the agreement toggle
 * and the login check.
 */
package com.weldavio.driver.ui.login

import android.os.Bundle
import android.view.View
import android.widget.Toast

import cn.jpush.android.api.JPushInterface

import com.mob.secverify.SecVerify
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.weldavio.driver.R
import com.weldavio.driver.api.Keyword
import com.weldavio.driver.base.ActManager
import com.weldavio.driver.base.BaseMvpAct
import com.weldavio.driver.base.MyApp
import com.weldavio.driver.bean.LoginData
import com.weldavio.driver.bean.MobileCodeB
import com.weldavio.driver.contract.NoteLoginContract
import com.weldavio.driver.ext.showToast
import com.weldavio.driver.presenter.NoteLoginPresenter
import com.weldavio.driver.ui.general.MyWebAct
import com.weldavio.driver.ui.home.MainActivity
import com.weldavio.driver.utils.GeneralV
import com.weldavio.driver.utils.PStoreUtils
import com.weldavio.driver.utils.StringUtils
import com.weldavio.driver.utils.TimeCounts
import com.weldavio.driver.widget.TitleBar
import com.weldavio.driver.widget.pop.TipDialog

import kotlinx.android.synthetic.main.activity_note_login.*

class NoteLoginAct : BaseMvpAct<NoteLoginContract.View, NoteLoginContract.Presenter>(), View.OnClickListener,
    NoteLoginContract.View {

    override fun setLayout(): Int {
        return R.layout.activity_note_login
    }

    override fun createPresenter(): NoteLoginContract.Presenter = NoteLoginPresenter()

    // Read in initTitle from the "isNote" extra; only when it is false or absent does note get
    // text for the right side of the title bar.
    private var isNote = false//控制标题内容
    private var note = ""//标题右侧文字
    // Starts true, so login is refused until the agreement icon is tapped once; each later tap
    // flips the flag and swaps the icon to match.
    private var agreementUnchecked = true

    override fun initData() {
        verification_code_bt.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        wx_img.setOnClickListener(this)
        tv_login_deal.setOnClickListener(this)
        zh_img.setOnClickListener(this)
        zw_img.setOnClickListener(this)
        save_pwd_ic.setOnClickListener(this)
        privacy_tv.setOnClickListener(this)

        // Created here but only started in getCode, so the countdown on the button begins after
        // the presenter returns a code, not on the tap itself.
        timeCount = TimeCounts(60000, 1000, verification_code_bt, this)
    }

    override fun initTitle() {
        isNote = intent.getBooleanExtra("isNote", false)
        if (!isNote) {
            note = "一键登录"
        }
        TitleBar(this, "")
            .setLeftIco(R.mipmap.back)
            .setTitleTextLeft(getString(R.string.cancel))
            .isCenterTitleBold(true)
            .setTitleRight(note)
            .setRightIcoListening(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        this@NoteLoginAct.finish()
                    }
                })
            .setLeftIcoListening(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@NoteLoginAct.finish()
                }
            })
    }

    private var timeCount: TimeCounts? = null

    // A countdown still running when the screen closes is stopped with it.
    override fun onDestroy() {
        timeCount?.cancel()
        super.onDestroy()
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.save_pwd_ic -> {
                // The icon is the only visible sign of the flag, so both must change together in
                // each branch.
                if (agreementUnchecked) {
                    save_pwd_ic.setImageDrawable(resources.getDrawable(R.mipmap.coupon_yes))
                    agreementUnchecked = false
                } else {
                    save_pwd_ic.setImageDrawable(resources.getDrawable(R.drawable.logistics_white_dot))
                    agreementUnchecked = true
                }
            }
            R.id.verification_code_bt -> {
                // trim { it <= ' ' } strips spaces and control characters at both ends, so "  "
                // becomes "" and shows the toast; the phone format is checked only at login.
                if (forget_pwd_phone_et.text.toString().trim { it <= ' ' } == "") {
                    Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show()
                    return
                }
                mPresenter?.getCode(forget_pwd_phone_et.text.toString().trim { it <= ' ' })
            }
            R.id.tv_login -> {
                // Checks run in order (agreement, phone present, phone format, code present) and
                // the first failure shows its toast and returns before the presenter is called.
                if (agreementUnchecked) {
                    Toast.makeText(this, "阅读并同意《示例平台用户协议》和《示例平台隐私政策》", Toast.LENGTH_SHORT).show()
                    return
                }
                if (StringUtils.isEmpty(forget_pwd_phone_et.text.toString().trim { it <= ' ' })) {
                    Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show()
                    return
                }
                if (!StringUtils.isMobileNum(forget_pwd_phone_et.text.toString().trim { it <= ' ' })) {
                    Toast.makeText(this, "您输入的手机号格式有误", Toast.LENGTH_SHORT).show()
                    return
                }
                if (StringUtils.isEmpty(et_code.text.toString().trim { it <= ' ' })) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
                    return
                }
                mPresenter?.getNoteLogin(
                    forget_pwd_phone_et.text.toString().trim { it <= ' ' },
                    et_code.text.toString().trim { it <= ' ' }
                )
            }
            R.id.wx_img -> {
                //微信登录
                if (!MyApp.api.isWXAppInstalled) {
                    Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show()
                } else {
                    // The auth request goes through the app-wide api held by MyApp; this screen
                    // only sends it and does not handle the reply.
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "wechat_sdk_demo_test"
                    MyApp.api.sendReq(req)
                }
            }
            R.id.zh_img -> {
                // Opens the account login screen with no extras; this screen stays open beneath
                // it.
                mStartActivity(AccountLoginAct::class.java, null)
            }
            R.id.tv_login_deal -> {
                val bundle = Bundle()
                // Both agreement links open MyWebAct, which receives the page address and title
                // through the "URL" and "TITLE" bundle keys.
                bundle.putString("URL", "https://www.coal-platform.example/wapp/registration-agreement-app")
                bundle.putString("TITLE", "示例平台用户协议")
                mStartActivity(MyWebAct::class.java, bundle)
            }
            //隐私政策
            R.id.privacy_tv -> {
                val bundle = Bundle()
                bundle.putString("URL", "https://www.coal-platform.example/privacy-policy")
                bundle.putString("TITLE", "示例平台隐私政策")
                mStartActivity(MyWebAct::class.java, bundle)
            }
            R.id.zw_img -> {
                //指纹登录
                val fingerprintState by PStoreUtils("fingerprint_state", false)
                if (fingerprintState) {
                    mStartActivity(FingerLoginAct::class.java)
                } else {
                    // The callback is empty, so the dialog only shows the hint and leads nowhere.
                    TipDialog(this, object : GeneralV<String>() {
                        override fun backData(t: String?) {

                        }
                    }, "你还未开启指纹登录，请登录后前往“设置>指纹登录”开启", true)
                }
            }
        }
    }

    /*
     *登录返回：登录已由 NoteLoginPresenter 存入本地，这里上报推送ID
     */
    override fun getNoteLogin(bean: LoginData) {
        // The ID goes to the presenter via setResId, and resId is the view callback that follows
        // it.
        var registrationID = JPushInterface.getRegistrationID(this)
        mPresenter?.setResId(registrationID)
    }


    override fun getCode(v_code: MobileCodeB?) {
        // Starts the resend countdown and puts the returned v_code into the code field, so the
        // user can log in without typing it.
        timeCount!!.start()
        et_code.setText(v_code?.v_code)
    }

    override fun resId(msg: String) {
        showToast("登录成功")
        Keyword.setISNOTE(true)
        // When the stored "is_user_id" flag is true, MainActivity opens and every activity tracked
        // by ActManager is finished. Otherwise only LoginAct and this screen close, which returns
        // to the screen below them. Both paths close the SecVerify login page.
        val isuserid by PStoreUtils("is_user_id", false)
        if (isuserid) {
            mStartActivity(MainActivity::class.java)
            Keyword.setISMINE(true)
            ActManager.getInstance()?.finishAll()
            SecVerify.finishOAuthPage()
        } else {
            SecVerify.finishOAuthPage()
            ActManager.getInstance()?.finish(LoginAct::class.java)
            this@NoteLoginAct.finish()
        }
    }
}
