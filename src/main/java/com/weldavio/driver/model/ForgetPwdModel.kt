/*
 * Wraps four account calls that post small JSON bodies: resetting a password with an SMS code,
 * binding a WeChat openid to a phone by SMS code or by password, and requesting an SMS code. Each
 * method builds a JSONObject, serialises it as application/json and returns the service Observable
 * to the caller.
 */
package com.weldavio.driver.model

import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseModel
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.LoginData
import com.weldavio.driver.bean.MobileCodeB
import com.weldavio.driver.contract.ForgetPwdContract

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class ForgetPwdModel : BaseModel(),ForgetPwdContract.Model {

    override fun putForgetPwd(mobile: String, v_code: String, pwd: String): Observable<HttpResult<Any>> {
        val json = JSONObject()
        try {
            // The code goes out under the key v_code and the new password under password, not
            // under the parameter names.
            json.put("mobile",mobile)
            json.put("v_code",v_code)
            json.put("password",pwd)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json"),json.toString())
        return MainRetrofit.service.setPwd(requestBody)
    }

    /**
     * bindWxPhone and bindWxPwd both send mobile and openid. They differ only in whether v_code or
     * password proves the phone, and each calls its own endpoint.
     */
    override fun bindWxPhone(mobile: String, v_code: String, openid: String): Observable<HttpResult<LoginData>> {
        val json = JSONObject()
        try {
            json.put("mobile",mobile)
            json.put("v_code",v_code)
            json.put("openid",openid)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json"),json.toString())
        return MainRetrofit.service.login_wx_phone(requestBody)
    }

    override fun bindWxPwd(mobile: String, password: String, openid: String): Observable<HttpResult<LoginData>> {
        val json = JSONObject()
        try {
            json.put("mobile",mobile)
            json.put("password",password)
            json.put("openid",openid)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json"),json.toString())
        return MainRetrofit.service.login_wx_pwd(requestBody)
    }

    /**
     * The caller chooses page here, while NoteLoginModel.getCode sends the same body to the same
     * endpoint with page fixed to "mobile_signIn".
     */
    override fun getCode(mobile: String, page: String): Observable<HttpResult<MobileCodeB>> {
        val json = JSONObject()
        try {
            json.put("mobile",mobile)
            json.put("page",page)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json"),json.toString())
        return MainRetrofit.service.getCode(requestBody)
    }
}
