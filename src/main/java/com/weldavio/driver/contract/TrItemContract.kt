/*
 * Describes the MVP contract for one freight-center item: fetch a TrItemB by id, and accept the
 * order using the same Int id. The Model's accept call returns untyped data, so the View learns
 * the outcome only as a message through orderReceivingS.
 */
package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.TrItemB
import io.reactivex.Observable

interface TrItemContract {

    interface Presenter : IPresenter<View> {
        /**
         * 获取运费中心详情信息
         * @param id ID
         */
        fun getTrItem(id: Int)

        /**
         * 订单接单
         */
        fun orderReceiving(id: Int)
    }

    interface Model : IModel {
        fun orderReceiving(id: Int): Observable<HttpResult<Any>>
        fun getTrItem(id: Int): Observable<HttpResult<TrItemB>>
    }

    interface View : IView {
        fun backItem(data: TrItemB)
        fun orderReceivingS(msg: String)
    }
}
