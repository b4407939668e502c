package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.LoginData
import com.weldavio.driver.bean.MobileCodeB
import io.reactivex.Observable

/**
 * Contract for SMS-code login and WeChat-code login, followed by setResId after a successful login.
 */
interface NoteLoginContract {
    interface Presenter : IPresenter<View> {
        fun getCode(mobile: String)
        fun getNoteLogin(mobile: String, vcode: String)
        fun setResId(id: String)//设置驱动ID
        fun wxLogin(code: String)//微信授权码登录
    }

    interface Model : IModel {
        fun getCode(mobile: String): Observable<HttpResult<MobileCodeB>>
        fun getNoteLogin(mobile: String, vcode: String): Observable<HttpResult<LoginData>>
        fun setResId(id: String): Observable<HttpResult<Any>>
        fun wxLogin(code: String): Observable<HttpResult<LoginData>>

    }

    interface View : IView {
        /**
         * The code result may be null, so the view must tolerate an empty response.
         */
        fun getCode(v_code: MobileCodeB?)
        fun getNoteLogin(bean: LoginData)
        fun resId(msg:String)

        /**
         * The WeChat account has no phone bound yet; only the WeChat callback screen asks for it.
         */
        fun wxPhone(openid: String) {}
    }
}
