/*
 * Handles password reset, verification codes and linking a WeChat openid to an account, each by
 * subscribing a BaseObserver bound to the view to an observable from the ForgetPwdContract model.
 * The two binding calls share one success path. They write the login result into values held by
 * PStoreUtils delegates under the keys is_pawess, auth-token, user_mobile, user_id and user_auth.
 * They clear fingerprint_state when the stored user id changes and close login screens through
 * ActManager. getCode and putForgetPwd only forward the response to the view.
 */
package com.weldavio.driver.presenter

import com.weldavio.driver.base.ActManager
import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.LoginData
import com.weldavio.driver.bean.MobileCodeB
import com.weldavio.driver.contract.ForgetPwdContract
import com.weldavio.driver.model.ForgetPwdModel
import com.weldavio.driver.net.rx.BaseObserver
import com.weldavio.driver.net.rx.SchedulerUtils
import com.weldavio.driver.ui.login.ForgetPwdAct
import com.weldavio.driver.ui.login.LoginAct
import com.weldavio.driver.utils.PStoreUtils

class ForgetPwdPresenter : BasePresenter<ForgetPwdContract.Model, ForgetPwdContract.View>(), ForgetPwdContract.Presenter {

    // 设置新密码
    override fun putForgetPwd(mobile: String, v_code: String, pwd: String) {
        mModel?.putForgetPwd(mobile, v_code, pwd)?.let {
            it.compose(SchedulerUtils.ioToMain())?.subscribe(object : BaseObserver<HttpResult<Any>>(mView!!) {
                override fun onSuccess(t: HttpResult<Any>) {
                    // Only the server's msg text is passed on; the data field of the
                    // HttpResult<Any> is not read.
                    mView?.putForgetPwdS(t.msg)
                }

                override fun onError(t: String) {
                    mView?.showError(t)
                }
            })
        }
    }

    // 验证码绑定微信
    override fun bindWxPhone(mobile: String, v_code: String, openid: String) {
        mModel?.bindWxPhone(mobile, v_code, openid)?.let {
            it.compose(SchedulerUtils.ioToMain())?.subscribe(object : BaseObserver<HttpResult<LoginData>>(mView!!) {
                override fun onSuccess(t: HttpResult<LoginData>) {
                    //返回用户基本信息。
                    var isPassword:Boolean by PStoreUtils("is_pawess",t.data.is_password)
                    // Assigning a delegated var goes through the PStoreUtils delegate's setter, so
                    // each value here is written under the key named in its declaration, here
                    // is_pawess.
                    isPassword=t.data.is_password
                    var authToken:String by PStoreUtils("auth-token", t.data.auth_token)
                    authToken = t.data.auth_token
                    //返回用户的信息
                    var accountMobile:String by PStoreUtils("user_mobile",mobile)
                    accountMobile=mobile
                    // Read before the overwrite below, so userId still holds the previously
                    // stored id when the key exists.
                    var userId:Int by PStoreUtils("user_id",t.data.user_id)
                    // Example: with a stored id of 7 and a response id of 9, fingerprint_state is
                    // set to false before user_id becomes 9; a repeat login as 9 leaves the flag
                    // alone.
                    if (userId!=t.data.user_id){
                        var fin_state:Boolean by PStoreUtils("fingerprint_state",false)
                        fin_state=false

                    }
                    userId=t.data.user_id
                    var userAuth:String by PStoreUtils("user_auth",t.data.user_identity)
                    userAuth=t.data.user_identity
                    // Success finishes both LoginAct and ForgetPwdAct but calls no view method.
                    ActManager.getInstance()?.finish(LoginAct::class.java)
                    ActManager.getInstance()?.finish(ForgetPwdAct::class.java)
                }

                override fun onError(t: String) {
                    mView?.showError(t)
                }
            })
        }
    }
    // 密码绑定微信
    override fun bindWxPwd(mobile: String, password: String, openid: String) {
       // Same storing steps as bindWxPhone, but with a password instead of a verification code.
       mModel?.bindWxPwd(mobile,password,openid)?.let {
           it.compose(SchedulerUtils.ioToMain())?.subscribe(object :BaseObserver<HttpResult<LoginData>>(mView!!){
               override fun onError(t: String) {
                   mView?.showError(t)
               }

               override fun onSuccess(t: HttpResult<LoginData>) {
                   var isPassword:Boolean by PStoreUtils("is_pawess",t.data.is_password)
                   isPassword=t.data.is_password
                   var authToken:String by PStoreUtils("auth-token", t.data.auth_token)
                   authToken = t.data.auth_token
                   //返回用户的信息
                   var accountMobile:String by PStoreUtils("user_mobile",mobile)
                   accountMobile=mobile
                   // As in bindWxPhone, a change of user id resets fingerprint_state to false.
                   var userId:Int by PStoreUtils("user_id",t.data.user_id)
                   if (userId!=t.data.user_id){
                       var fin_state:Boolean by PStoreUtils("fingerprint_state",false)
                       fin_state=false

                   }
                   userId=t.data.user_id
                   var userAuth:String by PStoreUtils("user_auth",t.data.user_identity)
                   userAuth=t.data.user_identity
                   // Unlike bindWxPhone, this path reports the server msg through putForgetPwdS
                   // and finishes only LoginAct.
                   mView?.putForgetPwdS(t.msg)
                   ActManager.getInstance()?.finish(LoginAct::class.java)

               }

           })
       }
    }
    // 获取验证码
    override fun getCode(mobile: String, page: String) {
        // page is passed to the model untouched, and the MobileCodeB data goes to getCodeS.
        mModel?.getCode(mobile, page)?.let {
            it.compose(SchedulerUtils.ioToMain())?.subscribe(object : BaseObserver<HttpResult<MobileCodeB>>(mView!!) {
                override fun onSuccess(t: HttpResult<MobileCodeB>) {
                    mView?.getCodeS(t.data)
                }

                override fun onError(t: String) {
                    mView?.showError(t)
                }
            })
        }
    }

    override fun createModel(): ForgetPwdContract.Model? {
        return ForgetPwdModel()
    }
}
