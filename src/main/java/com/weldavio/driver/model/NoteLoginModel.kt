/*
 * Covers SMS and WeChat login: request a code, log in with it, or log in with a WeChat code, then
 * post the reg_id. Each method builds a small JSON body and returns the service Observable for the
 * caller to subscribe to.
 */
package com.weldavio.driver.model

import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseModel
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.LoginData
import com.weldavio.driver.bean.MobileCodeB
import com.weldavio.driver.contract.NoteLoginContract

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

/**
 * 功能：短信登录的Model
 */
class NoteLoginModel: BaseModel(),NoteLoginContract.Model{
    override fun getNoteLogin(mobile: String, vcode: String): Observable<HttpResult<LoginData>> {
        val json = JSONObject()
        try {
            json.put("mobile",mobile)
            // This endpoint takes the code under the key vcode, while ForgetPwdModel sends v_code.
            json.put("vcode",vcode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json"),json.toString())
        return MainRetrofit.service.login_note(requestBody)
    }

    override fun getCode(mobile: String): Observable<HttpResult<MobileCodeB>> {
        val json = JSONObject()
        try {
            json.put("mobile",mobile)
            // page is fixed here, while ForgetPwdModel.getCode lets its caller pass page to the
            // same endpoint.
            json.put("page","mobile_signIn")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json"),json.toString())
        return MainRetrofit.service.getCode(requestBody)
    }

    override fun setResId(id: String): Observable<HttpResult<Any>> {
        val json = JSONObject()
        try {
            json.put("reg_id",id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json"),json.toString())
        return MainRetrofit.service.jPushToken(requestBody)
    }

    /**
     * The WeChat code is passed on as given, and LoginData comes back from login_wx.
     */
    override fun wxLogin(code: String): Observable<HttpResult<LoginData>> {
        val json = JSONObject()
        try {
            json.put("code",code)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json"),json.toString())
        return MainRetrofit.service.login_wx(requestBody)
    }
}
