/*
 * Fetches a transport item by id, and posts an id-only JSON body through orderReceiving. Both
 * methods return the service Observable without subscribing to it.
 */
package com.weldavio.driver.model

import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseModel
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.TrItemB
import com.weldavio.driver.contract.TrItemContract

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class TrItemModel : BaseModel(), TrItemContract.Model{
    override fun getTrItem(id: Int): Observable<HttpResult<TrItemB>> =
    MainRetrofit.service.getTransportationItem(id)

    override fun orderReceiving(id: Int): Observable<HttpResult<Any>> {
        val json = JSONObject()
        try {
            // A JSONException here is only printed, and the request is still built, then with an
            // empty body "{}".
            json.put("id",id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())
        return MainRetrofit.service.orderReceiving(body)
    }


}
