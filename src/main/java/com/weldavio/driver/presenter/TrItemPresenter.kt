/*
 * Loads one order by id and sends the receiving request for an id. Each request goes from the
 * model through SchedulerUtils.ioToMain() to an observer that reports to the view. Both requests
 * need an attached view when called, since the observer is built with mView!!, and both do nothing
 * when no model is present.
 */
package com.weldavio.driver.presenter

import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.TrItemB
import com.weldavio.driver.contract.TrItemContract
import com.weldavio.driver.model.TrItemModel
import com.weldavio.driver.net.rx.BaseObserver
import com.weldavio.driver.net.rx.SchedulerUtils

class TrItemPresenter :BasePresenter<TrItemContract.Model, TrItemContract.View>(), TrItemContract.Presenter{

    override fun orderReceiving(id: Int) {
        mModel?.orderReceiving(id)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<Any>>(mView!!){
                    override fun onError(t: String) {
                        mView!!.showError(t)
                    }

                    override fun onSuccess(t: HttpResult<Any>) {
                        // The response data is turned into text with toString() before it reaches
                        // the view, so the view gets a string rather than the object.
                        mView?.orderReceivingS(t.data.toString())
                    }
                })

    }

    override fun getTrItem(id: Int) {
        mModel?.getTrItem(id)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<TrItemB>>(mView!!){
                    override fun onError(t: String) {
                        mView!!.showError(t)
                    }

                    override fun onSuccess(t: HttpResult<TrItemB>) {
                        mView?.backItem(t.data)
                    }
                })

    }

    /**
     * Builds a fresh model on each call. It never returns null here, even though the return type
     * allows it.
     */
    override fun createModel(): TrItemContract.Model? {
        return TrItemModel()
    }

}
