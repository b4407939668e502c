/*
 * Describes the MVP contract for registration: first request an SMS code for a mobile number, then
 * submit the mobile number, code and password. The View gets a MobileCodeB, which may be null,
 * after the code request. After sign it gets only a message string, because the Model's sign data
 * is untyped.
 */
package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.MobileCodeB
import io.reactivex.Observable

interface SignContract {
    interface Presenter : IPresenter<View> {
        fun getCode(mobile: String)  //获取验证码
        fun sign(mobile: String, code: String, pwd: String) //注册
    }

    interface Model : IModel {
        fun getCode(mobile: String): Observable<HttpResult<MobileCodeB>>
        fun sign(mobile: String, code: String, pwd: String): Observable<HttpResult<Any>>

    }

    interface View : IView {
        fun getCodeSuccess(msg: MobileCodeB?)
        fun signSuccess(msg: String)
    }
}
