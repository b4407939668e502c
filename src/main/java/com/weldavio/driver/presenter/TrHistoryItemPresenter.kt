/*
 * Drives a single history order screen: each of three requests is obtained from the model, passed
 * through SchedulerUtils.ioToMain(), and answered by an observer that forwards either the result
 * or the error text to the view. The view must be attached before any request starts, because each
 * observer is built with mView!!. A missing model makes the call a silent no-op.
 */
package com.weldavio.driver.presenter

import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.bean.HistoryTrItemB
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.contract.TrHistoryItemContract
import com.weldavio.driver.model.TrHistoryItemModel
import com.weldavio.driver.net.rx.BaseObserver
import com.weldavio.driver.net.rx.SchedulerUtils

class TrHistoryItemPresenter: BasePresenter<TrHistoryItemContract.Model, TrHistoryItemContract.View>(), TrHistoryItemContract.Presenter{

    override fun createModel(): TrHistoryItemContract.Model? {
        return TrHistoryItemModel()
    }

    /**
     * The id and amount are forwarded unchanged. On success the view gets a fixed confirmation
     * text, not the response body.
     */
    override fun putAmount(id: Int, amount: Float) {
        mModel?.putAmount(id, amount)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<Any>>(mView!!){
                    override fun onError(t: String) {
                        mView!!.showError(t)
                    }

                    override fun onSuccess(t: HttpResult<Any>) {
                        mView?.putAmounts("已添加费用")
                    }
                })
    }

    override fun orderPay(id: Int) {
        mModel?.orderPay(id)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<Any>>(mView!!){
                    // The pay-specific failure callback runs first, then the general error
                    // display, so the view receives both for one failure.
                    override fun onError(t: String) {
                        mView!!.orderPayFail(t)
                        mView!!.showError(t)
                    }

                    override fun onSuccess(t: HttpResult<Any>) {
                        // Success carries no payload, so an empty string is passed to the view.
                        mView?.orderPay("")
                    }
                })
    }

    override fun getHistoryTrItem(id: Int) {
        mModel?.getHistoryTrItem(id)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<HistoryTrItemB>>(mView!!){
                    override fun onError(t: String) {
                        mView!!.showError(t)
                    }

                    override fun onSuccess(t: HttpResult<HistoryTrItemB>) {
                        mView?.backItem(t.data)
                    }
                })
    }

}
