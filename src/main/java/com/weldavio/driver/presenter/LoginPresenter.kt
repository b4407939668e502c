/*
 * Runs password login and a follow-up id upload for the login screen. Each request is built by the
 * LoginModel from createModel, switched with SchedulerUtils.ioToMain, and reported to the attached
 * view through a BaseObserver. On a successful login the session is written into
 * PStoreUtils-delegated keys before mView.login is called, so the stored token and ids are in
 * place when the view reacts. mView must be attached before either call, since mView!! throws
 * otherwise.
 */
package com.weldavio.driver.presenter

import android.util.Log

import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.LoginData
import com.weldavio.driver.contract.LoginContract
import com.weldavio.driver.model.LoginModel
import com.weldavio.driver.net.rx.BaseObserver
import com.weldavio.driver.net.rx.SchedulerUtils
import com.weldavio.driver.utils.PStoreUtils

class LoginPresenter : BasePresenter<LoginContract.Model, LoginContract.View>(), LoginContract.Presenter {

    /**
     * Sends the id, and on success gives the view a fixed success message rather than anything
     * from the response body.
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


    override fun createModel(): LoginContract.Model? {
        return LoginModel()
    }


    /**
     * mobile.toString() turns a null mobile into the text "null", and that text is what is sent
     * here and stored as user_mobile below.
     */
    override fun login(mobile: String?, password: String) {

        mModel?.login(mobile.toString(), password)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<LoginData>>(mView!!) {

                    override fun onError(t: String) {
                        mView?.showError(t)
                    }

                    override fun onSuccess(t: HttpResult<LoginData>) {
                        val isSave by PStoreUtils("is_save_pwd", false)
                        // Remembered credentials are kept only when is_save_pwd is set; otherwise
                        // the saved pwd and mobile keys are overwritten with empty strings.
                        if (isSave) {
                            saveInfo(password, mobile)
                        } else {
                            saveInfo("", "")
                        }

                        //存入数据到本地
                        var isPassword by PStoreUtils("is_pawess", t.data.is_password)
                        isPassword = t.data.is_password

                        var authToken by PStoreUtils("auth-token", t.data.auth_token)
                        authToken = t.data.auth_token

                        var accountMobile by PStoreUtils("user_mobile", mobile.toString())
                        accountMobile = mobile.toString()

                        //判断用户是否改变，若改变则清除指纹验证
                        var userId by PStoreUtils("user_id", t.data.user_id)
                        // The delegate's default is the new user_id, so with nothing stored yet
                        // the two ids match and the fingerprint state stays as it is. Only a
                        // different earlier user clears it.
                        if (userId != t.data.user_id) {
                            var fin_state by PStoreUtils("fingerprint_state", false)
                            fin_state = false
                        }
                        userId = t.data.user_id
                        //存入用户身份
                        var userAuth by PStoreUtils("user_auth", t.data.user_identity)
                        userAuth = t.data.user_identity

                        //初始化判断微信
                        var we_chat by PStoreUtils("we_chat", false)
                        // A password login always marks the session as not a WeChat one, while
                        // NoteLoginPresenter.saveLogin sets the same key to true.
                        we_chat = false


                        //判断用户身份
                        var onuserid by PStoreUtils("on_user_id", 0)
                        // on_user_id 0 means no user has been recorded. Example: from 0, a login
                        // as user 42 stores 42 and leaves is_user_id unwritten. A later login as
                        // 57 sets is_user_id true and stores 57. Logging in as 57 again sets it
                        // false.
                        if (onuserid == 0) {
                            Log.e("我走这里111：", "aaaa")
                            onuserid = t.data.user_id
                        } else if (onuserid != t.data.user_id) {
                            Log.e("我走这里111：", "bbbb")
                            var isuserid by PStoreUtils("is_user_id", false)
                            isuserid =true
                            onuserid = t.data.user_id
                        } else {
                            var isuserid by PStoreUtils("is_user_id", false)
                            isuserid =false
                        }


                        mView?.login(t)
                    }

                })
    }

    //记住密码功能
    private fun saveInfo(pwd: String?, mobile: String?) {
        // pwd is never null at the two calls above, so it is always written. mobile is skipped
        // only when the caller's mobile was null.
        if (pwd != null) {
            var accountPwd by PStoreUtils("pwd", pwd)
            accountPwd = pwd
            if (mobile != null) {
                var accountMobile by PStoreUtils("mobile", mobile)
                accountMobile = mobile
            }
        }
    }

}
