/*
 * Loads one page of history records. getHistoryList passes the page number, page size, state and
 * search keys to the model and shows the returned HistoryTrB through the view; createModel
 * supplies a HistoryTrModel.
 */
package com.weldavio.driver.presenter

import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.bean.HistoryTrB
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.contract.HistoryTrContract
import com.weldavio.driver.model.HistoryTrModel
import com.weldavio.driver.net.rx.BaseObserver
import com.weldavio.driver.net.rx.SchedulerUtils

class HistoryTrPresenter :BasePresenter<HistoryTrContract.Model,HistoryTrContract.View>(),
        HistoryTrContract.Presenter {
    override fun getHistoryList(pages: Int, limit: Int, state: Int, keys: String) {

        mModel?.getHistoryList(pages,limit,state,keys)?.let {
            // Unlike the observers in the other presenters, this one is built with a second
            // argument of false.
            it.compose(SchedulerUtils.ioToMain())?.subscribe(object :BaseObserver<HttpResult<HistoryTrB>>(mView!!,false){
                override fun onSuccess(t: HttpResult<HistoryTrB>) {
                    mView?.showHistoryList(t.data)
                }

                // A failed page leaves the list as it was and shows the error.
                override fun onError(t: String) {
                    mView?.showError(t)
                }

            })
        }
    }

    override fun createModel(): HistoryTrContract.Model? {
       return HistoryTrModel()
    }

}
