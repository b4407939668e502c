/*
 * Serves a single history transport item. getHistoryTrItem fetches it by id, and orderPay and
 * putAmount post JSON bodies built from that same id. Each method returns the service Observable
 * without subscribing to it.
 */
package com.weldavio.driver.model

import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseModel
import com.weldavio.driver.bean.HistoryTrItemB
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.contract.TrHistoryItemContract

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class TrHistoryItemModel : BaseModel(), TrHistoryItemContract.Model{
    override fun getHistoryTrItem(id: Int): Observable<HttpResult<HistoryTrItemB>> =
            MainRetrofit.service.getHistoryTrItem(id)

    override fun orderPay(id: Int): Observable<HttpResult<Any>> {
        val json = JSONObject()
        try {
            // Only the id goes in the body, and the endpoint called is trPayOffline.
            json.put("id",id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())
        return MainRetrofit.service.trPayOffline(body)
    }
    override fun putAmount(id: Int, amount: Float): Observable<HttpResult<Any>> {
        val json = JSONObject()
        try {
            json.put("id",id)
            // The amount is stored as a JSON number, not a string, so 12.5f appears as
            // "amount":12.5 in the body text.
            json.put("amount",amount)
        } catch (e: JSONException) {
            // On a JSONException the request is still built, possibly with only the id, or with
            // neither key.
            e.printStackTrace()
        }
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())
        return MainRetrofit.service.putTotalPrice(body)
    }








}
