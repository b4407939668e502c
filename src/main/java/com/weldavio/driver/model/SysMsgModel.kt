/*
 * Wraps the system-message calls. getMsg passes its paging values straight through as call
 * arguments. topMsg and delMsg instead build JSON bodies keyed "noti_ids" for
 * MainRetrofit.service.
 */
package com.weldavio.driver.model

import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseModel
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.MsgB
import com.weldavio.driver.contract.SysMsgContract

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class SysMsgModel :BaseModel(), SysMsgContract.Model {
    override fun getMsg(pages: Int,limit: Int): Observable<HttpResult<MsgB>> =MainRetrofit.service.getMsg(pages,limit)
    /**
     * The id string goes in as given, next to the isTop integer. For example, id "12" with isTop 1
     * gives a body with noti_ids "12" and is_top 1.
     */
    override fun topMsg(id: String,isTop: Int): Observable<HttpResult<Any>> {
        val json=JSONObject()
        try {
            json.put("noti_ids",id)
            json.put("is_top",isTop)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())
        return MainRetrofit.service.putTopMsg(body)
    }

    override fun delMsg(id: Int): Observable<HttpResult<Any>> {
        val json=JSONObject()
        try {
            // The integer id is converted to a string, so "noti_ids" has the same string type as
            // in topMsg; for example, 7 becomes "7".
            json.put("noti_ids",id.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())
        return MainRetrofit.service.delMsg(body)
    }
}
