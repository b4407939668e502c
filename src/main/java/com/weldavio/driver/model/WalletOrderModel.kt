/*
 * Requests one page of wallet order history. pages and limit are passed through unchanged as call
 * arguments, and the Observable is returned without subscribing to it.
 */
package com.weldavio.driver.model

import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseModel
import com.weldavio.driver.bean.HistoryOrderBean
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.contract.WalletOrderContract

import io.reactivex.Observable

class WalletOrderModel :BaseModel(), WalletOrderContract.Model{
    override fun getOrderList(pages: Int, limit: Int): Observable<HttpResult<HistoryOrderBean>>
    =MainRetrofit.service.getHistoryOrderWallet(pages,limit)

}
