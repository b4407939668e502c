/*
 * Describes the MVP contract for a single logout request. The Model's Observable yields an
 * HttpResult with untyped data, and the View is told the outcome through logoutSuccess with an
 * integer code.
 */
package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView
import com.weldavio.driver.bean.HttpResult
import io.reactivex.Observable

interface LogoutContract {
    interface Presenter : IPresenter<View> {
        fun getLogout()
    }

    interface Model : IModel {
        fun getLogout(): Observable<HttpResult<Any>>
    }

    interface View : IView {
        fun logoutSuccess(code: Int)
    }
}
