/*
 * Supplies the home screen's paged transport order list, posts the reg_id and fetches the message
 * total. Each is a direct service call that returns an Observable.
 */
package com.weldavio.driver.model

import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseModel
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.TransportationInfoB
import com.weldavio.driver.contract.MainContract

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

/**
 * 功能：首页运力订单Model
 */
class MainModel :BaseModel(),MainContract.Model{
    override fun getTransportationList(pages: Int, limit: Int): Observable<HttpResult<TransportationInfoB>> {
        return MainRetrofit.service.getTransportationList(pages,limit)
    }

    /**
     * Same body and endpoint as setResId in LoginModel and NoteLoginModel.
     */
    override fun setToken(token: String): Observable<HttpResult<Any>> {
        val json = JSONObject()
        try {
            json.put("reg_id",token)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json"),json.toString())
        return MainRetrofit.service.jPushToken(requestBody)
    }

    override fun getMsgTotal(): Observable<HttpResult<Any>> = MainRetrofit.service.getMsgTotal()

}
