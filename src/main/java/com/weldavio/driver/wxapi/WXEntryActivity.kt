/*
 * Turns the result of a WeChat authorization into an app login. The WeChat API handle in MyApp
 * passes each incoming intent to onResp: the first intent from initData, and later ones from
 * onNewIntent when this activity is reused. A successful SendAuth response sends its code to the
 * presenter's wxLogin. Any other response goes to showError, which also closes the page. Of the
 * view callbacks, getNoteLogin passes the push registration ID on, and resId ends the flow by
 * routing to MainActivity or by closing the login screens.
 */
package com.weldavio.driver.wxapi

import android.content.Intent
import android.os.Bundle
import cn.jpush.android.api.JPushInterface
import com.mob.secverify.SecVerify
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.weldavio.driver.R
import com.weldavio.driver.api.Keyword
import com.weldavio.driver.base.ActManager
import com.weldavio.driver.base.BaseMvpAct
import com.weldavio.driver.base.MyApp
import com.weldavio.driver.bean.LoginData
import com.weldavio.driver.bean.MobileCodeB
import com.weldavio.driver.contract.NoteLoginContract
import com.weldavio.driver.presenter.NoteLoginPresenter
import com.weldavio.driver.ui.home.MainActivity
import com.weldavio.driver.ui.login.AccountLoginAct
import com.weldavio.driver.ui.login.FingerLoginAct
import com.weldavio.driver.ui.login.ForgetPwdAct
import com.weldavio.driver.ui.login.LoginAct
import com.weldavio.driver.ui.login.NoteLoginAct
import com.weldavio.driver.utils.PStoreUtils

/**
 * 微信回调页：微信把授权结果交给 <包名>.wxapi.WXEntryActivity，用授权码登录；
 * 微信未绑定手机号时转到 ForgetPwdAct（type 1）用验证码绑定
 */
class WXEntryActivity : BaseMvpAct<NoteLoginContract.View, NoteLoginContract.Presenter>(), NoteLoginContract.View,
    IWXAPIEventHandler {

    override fun setLayout(): Int = R.layout.layout_ll

    override fun createPresenter(): NoteLoginContract.Presenter = NoteLoginPresenter()

    override fun initTitle() {}

    override fun initData() {
        MyApp.api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent() calls see this intent, not the one
        // that first created the activity.
        setIntent(intent)
        MyApp.api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // Only a successful SendAuth response carries a usable code. Any other response type falls
        // through to the error path, even one whose code is ERR_OK.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            mPresenter?.wxLogin(resp.code)
            // Returning keeps the page open while the login request runs; falling through would
            // reach showError, which finishes the activity.
            return
        }
        // Cancel and denial get fixed texts. Other codes show the SDK's errStr, or the generic
        // failure text when errStr or resp is null.
        showError(when (resp?.errCode) {
            BaseResp.ErrCode.ERR_USER_CANCEL -> "已取消微信登录"
            BaseResp.ErrCode.ERR_AUTH_DENIED -> "微信授权被拒绝"
            else -> resp?.errStr ?: "微信登录失败"
        })
    }

    // 微信未绑定手机号：用验证码绑定
    override fun wxPhone(openid: String) {
        val bundle = Bundle()
        bundle.putInt("type", 1)
        bundle.putString("openid", openid)
        mStartActivity(ForgetPwdAct::class.java, bundle)
        // Closing this callback page means back navigation from the bind screen skips it.
        finish()
    }

    override fun getNoteLogin(bean: LoginData) {
        // Login success is not announced yet; the message and navigation wait for the resId
        // callback after the push ID is sent.
        mPresenter?.setResId(JPushInterface.getRegistrationID(this))
    }

    override fun getCode(v_code: MobileCodeB?) {}

    override fun resId(msg: String) {
        showMsg(getString(R.string.login_succeed))
        Keyword.ISNOTE = true
        // Reads the stored is_user_id flag, which defaults to false and picks the route below.
        val isuserid by PStoreUtils("is_user_id", false)
        if (isuserid) {
            mStartActivity(MainActivity::class.java)
            Keyword.ISMINE = true
            // Clears every activity tracked by ActManager except the MainActivity just started.
            // Otherwise, each login screen and this page close, leaving whatever screen opened the
            // login.
            ActManager.getInstance()?.finishAll()
        } else {
            ActManager.getInstance()?.finish(LoginAct::class.java)
            ActManager.getInstance()?.finish(NoteLoginAct::class.java)
            ActManager.getInstance()?.finish(AccountLoginAct::class.java)
            ActManager.getInstance()?.finish(FingerLoginAct::class.java)
            finish()
        }
        // Runs in both branches, so the one-tap verification page is closed whichever route is
        // taken.
        SecVerify.finishOAuthPage()
    }

    // 出错时提示后关闭本页
    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
        // Runs after super shows the message, so every failure, including a cancelled login,
        // leaves this page.
        finish()
    }
}
