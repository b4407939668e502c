/*
 * Backs the main screen with three independent requests built by MainModel: registering a token,
 * fetching the unread message total, and loading one page of transport demands. Each request is
 * switched with SchedulerUtils.ioToMain and reported to the attached view through a BaseObserver.
 * Failures go to showError, and the token call reports its success only to the log. mView must be
 * attached for every call, since mView!! throws otherwise.
 */
package com.weldavio.driver.presenter

import android.util.Log

import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.TransportationInfoB
import com.weldavio.driver.contract.MainContract
import com.weldavio.driver.model.MainModel
import com.weldavio.driver.net.rx.BaseObserver
import com.weldavio.driver.net.rx.SchedulerUtils

class MainPresenter : BasePresenter<MainContract.Model, MainContract.View>(), MainContract.Presenter {
    override fun setToken(token: String) {
        mModel?.setToken(token)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<Any>>(mView!!, false) {
                    override fun onSuccess(t: HttpResult<Any>) {
                        Log.e("MainPresenter", "初始化成功")
                    }

                    override fun onError(t: String) {
                        mView?.showError(t)
                    }

                })
    }

    override fun getMsgTotal() {
        mModel?.getMsgTotal()?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<Any>>(mView!!, false) {
                    override fun onSuccess(t: HttpResult<Any>) {
                        val totalText =t.data.toString()
                        val total= totalText.trim().toDouble().toInt()
                        Log.e("-------${total}", "-------${totalText.trim().toDouble()}")
                        mView?.getMsgTotal(total)
                    }

                    override fun onError(t: String) {
                        mView?.showError(t)
                    }

                })
    }

    override fun createModel(): MainContract.Model? {
        return MainModel()
    }

    override fun getTransportationList(pages: Int, limit: Int) {
        // pages and limit are passed through unchanged, and only the truck_demand part of the
        // result reaches the view.
        mModel?.getTransportationList(pages, limit)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<TransportationInfoB>>(mView!!, false) {
                    override fun onSuccess(t: HttpResult<TransportationInfoB>) {
                        mView?.showTransportationList(t.data.truck_demand)
                    }

                    override fun onError(t: String) {
                        mView?.showError(t)
                    }

                })
    }
}
