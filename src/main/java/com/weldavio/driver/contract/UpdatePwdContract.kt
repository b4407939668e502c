/*
 * Describes the MVP contract for two cases: changing a password when the old one is supplied, and
 * setting a first password when there is none. Both Model calls return untyped HttpResult data,
 * and each has its own View callback that carries only a message string.
 */
package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView
import com.weldavio.driver.bean.HttpResult
import io.reactivex.Observable

interface UpdatePwdContract {
    interface Presenter : IPresenter<View> {
        fun updatePwd(oldPwd: String, newPwd: String)  //修改密码
        fun putFirstPwd(newPwd: String) //首次提交密码
    }

    interface Model : IModel {
        fun updatePwd(oldPwd: String, newPwd: String): Observable<HttpResult<Any>>
        fun putFirstPwd(newPwd: String): Observable<HttpResult<Any>>
    }

    interface View : IView {
        fun updateSuccess(msg: String)
        fun firstPwdSuccess(msg: String)
    }
}
