/*
 * Fetches one page of history transport orders. The page number, page size, state filter and
 * search keys go straight to the service without checks.
 */
package com.weldavio.driver.model

import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseModel
import com.weldavio.driver.bean.HistoryTrB
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.contract.HistoryTrContract

import io.reactivex.Observable

/**
 * 功能：历史运力订单 Model
 */
class HistoryTrModel:BaseModel(),HistoryTrContract.Model {
    override fun getHistoryList(pages: Int, limit: Int, state: Int, keys: String): Observable<HttpResult<HistoryTrB>> {
        return MainRetrofit.service.getHistoryTransportation(pages,limit,state,keys)
    }

}
