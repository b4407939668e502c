/*
 * Handles logins that need no password: SMS code login and WeChat authorisation-code login, plus
 * sending the SMS code and a follow-up id upload. Requests are built by NoteLoginModel and
 * switched with SchedulerUtils.ioToMain. Both login paths pass a successful LoginData to saveLogin
 * before calling the view's getNoteLogin, so the stored token and ids are in place when the view
 * reacts. The WeChat path intercepts onNext to divert the unbound-phone case before BaseObserver
 * handles it. mView must be attached for every request, since mView!! throws otherwise.
 */
package com.weldavio.driver.presenter

import android.util.Log
import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.LoginData
import com.weldavio.driver.bean.MobileCodeB
import com.weldavio.driver.contract.NoteLoginContract
import com.weldavio.driver.model.NoteLoginModel
import com.weldavio.driver.net.HttpStatus
import com.weldavio.driver.net.rx.BaseObserver
import com.weldavio.driver.net.rx.SchedulerUtils
import com.weldavio.driver.utils.PStoreUtils

class NoteLoginPresenter : BasePresenter<NoteLoginContract.Model, NoteLoginContract.View>(), NoteLoginContract.Presenter {
    override fun getNoteLogin(mobile: String, vcode: String) {
        mModel?.getNoteLogin(mobile, vcode)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<LoginData>>(mView!!) {
                    override fun onError(t: String) {
                        mView?.showError(t)
                    }

                    override fun onSuccess(t: HttpResult<LoginData>) {
                        saveLogin(t.data)
                        mView?.getNoteLogin(t.data)
                    }

                })
    }

    // 微信授权码登录：未绑定手机号（20001）时把openid交给View去绑定
    override fun wxLogin(code: String) {
        mModel?.wxLogin(code)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<LoginData>>(mView!!) {
                    override fun onNext(t: HttpResult<LoginData>) {
                        // When resid equals HttpStatus.WX_PHONE, the view gets the openid, or an
                        // empty string when it is null. super.onNext is skipped in that case, so
                        // BaseObserver's own handling does not run for that response.
                        if (t.resid == HttpStatus.WX_PHONE) mView?.wxPhone(t.data.openid.orEmpty()) else super.onNext(t)
                    }

                    override fun onError(t: String) {
                        mView?.showError(t)
                    }

                    override fun onSuccess(t: HttpResult<LoginData>) {
                        saveLogin(t.data)
                        mView?.getNoteLogin(t.data)
                    }

                })
    }

    /*
     *存入无密码登录（短信验证码、微信）的用户信息
     */
    private fun saveLogin(bean: LoginData) {
        var isPassword by PStoreUtils("is_pawess", bean.is_password)
        isPassword = bean.is_password
        var authToken by PStoreUtils("auth-token", bean.auth_token)
        authToken = bean.auth_token
        // Both user_mobile and mobile get the unmasked number. This means the mobile key that
        // LoginPresenter.saveInfo writes for remembered credentials also follows this login.
        var accountMobile by PStoreUtils("user_mobile", bean.no_hide_mobile)
        var savedMobile by PStoreUtils("mobile", bean.no_hide_mobile)
        accountMobile = bean.no_hide_mobile
        savedMobile = bean.no_hide_mobile
        var userId by PStoreUtils("user_id", bean.user_id)
        //储存的user_id和新获取的不一致时,重置指纹状态
        if (userId != bean.user_id) {
            // With nothing stored, the delegate default equals bean.user_id, so the fingerprint
            // state is reset only when a different user was stored before.
            var fin_state by PStoreUtils("fingerprint_state", false)
            fin_state = false
        }
        userId = bean.user_id
        var userAuth by PStoreUtils("user_auth", bean.user_identity)
        userAuth = bean.user_identity
        var we_chat by PStoreUtils("we_chat", false)
        // Set to true for both SMS and WeChat logins, whereas the password login in LoginPresenter
        // sets it to false.
        we_chat = true
        var onuserid by PStoreUtils("on_user_id", 0)
        // Same on_user_id bookkeeping as the password login: 0 records the first user without
        // touching is_user_id, a different user sets is_user_id true, and the same user sets it
        // false.
        if (onuserid == 0) {
            Log.e("我走这里111：", "aaaa")
            onuserid = bean.user_id
        } else if (onuserid != bean.user_id) {
            Log.e("我走这里111：", "bbbb")
            var isuserid by PStoreUtils("is_user_id", false)
            isuserid = true
            onuserid = bean.user_id
        } else {
            var isuserid by PStoreUtils("is_user_id", false)
            isuserid = false
        }
    }

    /**
     * The returned MobileCodeB is handed to the view as it is.
     */
    override fun getCode(mobile: String) {
        mModel?.getCode(mobile)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<MobileCodeB>>(mView!!) {
                    override fun onError(t: String) {
                        mView?.showError(t)
                    }

                    override fun onSuccess(t: HttpResult<MobileCodeB>) {
                        mView?.getCode(t.data)
                    }

                })
    }

    /**
     * Behaves like LoginPresenter.setResId: the view gets a fixed success message whatever the
     * response body holds.
     */
    override fun setResId(id: String) {
        mModel?.setResId(id)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<Any>>(mView!!, false) {
                    override fun onSuccess(t: HttpResult<Any>) {
                        mView?.resId("登录成功")
                    }

                    override fun onError(t: String) {
                        mView?.showError(t)
                    }

                })
    }

    override fun createModel(): NoteLoginContract.Model? {
        return NoteLoginModel()
    }
}
