/*
 * Describes the MVP contract for the main screen: a paged transportation list, a message total,
 * and sending a token. The Model returns a TransportationInfoB, but showTransportationList takes a
 * mutable list of TruckDemandB, so that list must be taken out of the wrapper first. The total
 * arrives as untyped data, while the View expects an Int.
 */
package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.TransportationInfoB
import com.weldavio.driver.bean.TruckDemandB
import io.reactivex.Observable

interface MainContract {
    interface Presenter : IPresenter<View> {
        fun getTransportationList(pages: Int, limit: Int)
        fun getMsgTotal()
        fun setToken(token: String)


    }

    interface Model : IModel {
        fun getTransportationList(pages: Int, limit: Int): Observable<HttpResult<TransportationInfoB>>
        fun getMsgTotal(): Observable<HttpResult<Any>>

        fun setToken(token: String): Observable<HttpResult<Any>>
    }

    interface View : IView {
        fun showTransportationList(demandList: MutableList<TruckDemandB>)
        fun getMsgTotal(total: Int)
        /**
         * trClick and hisTrClick have no Presenter or Model counterpart; each only passes an item
         * id from the screen's own list handling.
         */
        fun trClick(id: Int)

        fun hisTrClick(id: Int)

    }
}
