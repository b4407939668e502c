/*
 * Fetches one page of the wallet order list and hands only its pays_trans_log part to the view.
 * Failures produce no view call at all. The observer is built with the extra false argument, and a
 * missing model makes the call do nothing.
 */
package com.weldavio.driver.presenter

import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.bean.HistoryOrderBean
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.contract.WalletOrderContract
import com.weldavio.driver.model.WalletOrderModel
import com.weldavio.driver.net.rx.BaseObserver
import com.weldavio.driver.net.rx.SchedulerUtils

class WalletOrderPresenter : BasePresenter<WalletOrderContract.Model, WalletOrderContract.View>(),WalletOrderContract.Presenter{

    /**
     * pages and limit are passed to the model unchanged.
     */
    override fun getOrderList(pages: Int, limit: Int) {
        mModel?.getOrderList(pages,limit)
                ?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<HistoryOrderBean>>(mView!!,false){
                    override fun onSuccess(t: HttpResult<HistoryOrderBean>) {
                        mView?.showOrderMsg(t.data.pays_trans_log)
                    }

                    override fun onError(t: String) {
                        // errors are ignored for this list
                    }

                })
    }

    override fun createModel(): WalletOrderContract.Model? {
        return WalletOrderModel()
    }

}
