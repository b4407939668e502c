/*
 * Describes the MVP contract for a paged freight-history list filtered by a state and a key
 * string. The Presenter method returns nothing, and the Model returns an Observable of
 * HttpResult<HistoryTrB>. The View receives that HistoryTrB, which may be null, through
 * showHistoryList.
 */
package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView
import com.weldavio.driver.bean.HistoryTrB
import com.weldavio.driver.bean.HttpResult
import io.reactivex.Observable

interface HistoryTrContract {

    interface Presenter : IPresenter<View> {
        /**
         * 获取运费历史列表
         * @param pages 页码
         * @param limit 每页数量
         * @param state 请求的种类
         */
        fun getHistoryList(pages: Int, limit: Int, state: Int, keys: String)

    }

    interface Model : IModel {
        fun getHistoryList(pages: Int, limit: Int, state: Int, keys: String): Observable<HttpResult<HistoryTrB>>


    }

    interface View : IView {
        /**
         * 显示历史运费列表
         */
        fun showHistoryList(history: HistoryTrB?)
    }
}
