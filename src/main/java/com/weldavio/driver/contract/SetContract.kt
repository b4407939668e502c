/*
 * Describes the MVP contract for the settings screen: user info, an update check, an avatar update
 * given by file path, and logout. Each Presenter call has a Model call of the same name that
 * returns an Observable of HttpResult. The View gets UserInfoB, AppInfoB or a string result, and
 * downApp has no Presenter or Model counterpart.
 */
package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView
import com.weldavio.driver.bean.AppInfoB
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.UserInfoB
import io.reactivex.Observable

interface SetContract {
    interface Presenter : IPresenter<View> {
        fun getUserInfo()  //个人信息
        fun checkUpdate()//检测更新
        fun headUpdate(picturePath: String)//更新头像
        fun loginOut()//退出
    }

    interface Model : IModel {
        fun getUserInfo(): Observable<HttpResult<UserInfoB>>
        fun checkUpdate(): Observable<HttpResult<AppInfoB>>
        fun headUpdate(picturePath: String): Observable<HttpResult<Any>>
        /**
         * Here the logout data is typed as String, so loginOutS receives it directly as text.
         */
        fun loginOut(): Observable<HttpResult<String>>

    }

    interface View : IView {
        fun userInfo(info: UserInfoB)
        fun loginOutS(data: String)

        fun checkUpdate(appInfo: AppInfoB)
        fun headUpdate(data: String)
        fun downApp()
    }
}
