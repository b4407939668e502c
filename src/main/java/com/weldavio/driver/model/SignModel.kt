/*
 * Builds the sign-up requests. Each method packs its arguments into a JSONObject, sends that as an
 * application/json RequestBody to MainRetrofit.service, and returns the resulting Observable.
 * getCode sends the mobile number, and sign sends the mobile number, the code and the password.
 */
package com.weldavio.driver.model

import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseModel
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.MobileCodeB
import com.weldavio.driver.contract.SignContract

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class SignModel :BaseModel(), SignContract.Model {
    override fun getCode(mobile: String): Observable<HttpResult<MobileCodeB>> {
        val json=JSONObject()
        // A JSONException from put is only printed, so the body is still sent with whatever keys
        // were added before it.
        try {
            json.put("mobile",mobile)
            // The fixed page value "sign_up" goes along with the mobile number in the code
            // request.
            json.put("page","sign_up")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())
        return MainRetrofit.service.getCode(body)
    }

    override fun sign( mobile: String, code: String, pwd: String): Observable<HttpResult<Any>> {
        val json=JSONObject()
        try {
            json.put("mobile",mobile)
            // The code argument is sent under the key "v_code", not "code".
            json.put("v_code",code)
            json.put("password",pwd)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())
        return MainRetrofit.service.sign(body)

    }

}
