/*
 * Describes the MVP contract for password login and a later setResId call. The Presenter's login
 * accepts a null mobile, but the Model's login requires a non-null one, so a null must be resolved
 * before it reaches the Model.
 */
package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.LoginData
import io.reactivex.Observable

interface LoginContract {
    interface Presenter : IPresenter<View> {
        fun login(mobile: String?, password: String)  //登录
        fun setResId(id: String)//设置驱动ID
    }

    interface Model : IModel {
        fun login(mobile: String, password: String): Observable<HttpResult<LoginData>>
        fun setResId(id: String): Observable<HttpResult<Any>>
    }

    interface View : IView {
        /**
         * The View receives the whole HttpResult rather than the unwrapped LoginData.
         */
        fun login(data: HttpResult<LoginData>)
        fun resId(msg:String)
    }
}
