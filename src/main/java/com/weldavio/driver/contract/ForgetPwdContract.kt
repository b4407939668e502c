/*
 * Describes the MVP contract for resetting a forgotten password with an SMS code, and for binding
 * a WeChat openid to a phone account by password or by SMS code. Presenter methods return nothing,
 * and each has a Model method of the same name whose Observable carries an HttpResult. Both bind
 * calls yield LoginData from the Model, yet the View gets only a message string through bindS.
 */
package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.LoginData
import com.weldavio.driver.bean.MobileCodeB
import io.reactivex.Observable

interface ForgetPwdContract {
    interface Presenter : IPresenter<View> {
        fun getCode(mobile: String, page: String)  //获取验证码
        fun putForgetPwd(mobile: String, v_code: String, pwd: String) //提交修改密码

        fun bindWxPwd(mobile: String, password: String, openid: String)

        fun bindWxPhone(mobile: String, v_code: String, openid: String)

    }

    interface Model : IModel {
        fun getCode(mobile: String, page: String): Observable<HttpResult<MobileCodeB>>
        fun putForgetPwd(mobile: String, v_code: String, pwd: String): Observable<HttpResult<Any>>

        fun bindWxPwd(mobile: String, password: String, openid: String): Observable<HttpResult<LoginData>>

        fun bindWxPhone(mobile: String, v_code: String, openid: String): Observable<HttpResult<LoginData>>


    }

    interface View : IView {
        fun putForgetPwdS(msg: String)
        /**
         * The MobileCodeB argument is nullable, so the screen must handle a code response without
         * data.
         */
        fun getCodeS(data: MobileCodeB?)

        fun bindS(msg: String)
    }
}
