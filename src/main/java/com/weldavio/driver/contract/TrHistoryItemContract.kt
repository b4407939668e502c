/*
 * Describes the MVP contract for one history order: load it by id, submit an amount, and pay.
 * Payment has separate success and failure callbacks on the View, while putAmount reports only
 * through putAmounts. The Model's amount and pay calls carry untyped data, so the View receives
 * messages rather than objects.
 */
package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView
import com.weldavio.driver.bean.HistoryTrItemB
import com.weldavio.driver.bean.HttpResult
import io.reactivex.Observable

interface TrHistoryItemContract {
    interface Presenter : IPresenter<View> {
        fun getHistoryTrItem(id: Int)
        fun putAmount(id: Int, amount: Float)
        fun orderPay(id: Int)
    }

    interface Model : IModel {
        fun getHistoryTrItem(id: Int): Observable<HttpResult<HistoryTrItemB>>
        fun putAmount(id: Int, amount: Float): Observable<HttpResult<Any>>
        fun orderPay(id: Int): Observable<HttpResult<Any>>
    }

    interface View : IView {
        fun backItem(data: HistoryTrItemB)

        fun putAmounts(msg: String)
        fun orderPay(msg: String)
        fun orderPayFail(msg: String)

    }
}
