/*
 * Describes the MVP contract for a paged list of wallet orders. The Model yields an
 * HttpResult<HistoryOrderBean>, but the View takes a list of PaysTransLogBean that may be null, so
 * the list must be taken out of that wrapper before it reaches showOrderMsg.
 */
package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView
import com.weldavio.driver.bean.HistoryOrderBean
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.PaysTransLogBean
import io.reactivex.Observable

interface WalletOrderContract {

    interface Presenter : IPresenter<View> {
        fun getOrderList(pages: Int, limit: Int)

    }

    interface Model : IModel {
        fun getOrderList(pages: Int, limit: Int): Observable<HttpResult<HistoryOrderBean>>

    }

    interface View : IView {
        /**
         * 显示消息列表
         */
        fun showOrderMsg(history: List<PaysTransLogBean>?)
    }
}
