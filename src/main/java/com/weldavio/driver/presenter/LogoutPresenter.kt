/*
 * Requests logout through LogoutModel and, on success, hands the response's resid code to the
 * view. A failure is only logged and the view is not told. mView must be attached when getLogout
 * runs, because mView!! throws otherwise.
 */
package com.weldavio.driver.presenter

import android.util.Log

import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.contract.LogoutContract
import com.weldavio.driver.model.LogoutModel
import com.weldavio.driver.net.rx.BaseObserver
import com.weldavio.driver.net.rx.SchedulerUtils

class LogoutPresenter : BasePresenter<LogoutContract.Model, LogoutContract.View>(), LogoutContract.Presenter {
    override fun getLogout() {
        mModel?.getLogout()?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<Any>>(mView!!) {
                    override fun onError(t: String) {
                        Log.e("我报的所：：", t)
                    }

                    override fun onSuccess(t: HttpResult<Any>) {
                        mView?.logoutSuccess(t.resid)
                    }

                })
    }

    override fun createModel(): LogoutContract.Model? {
        return LogoutModel()
    }
}
