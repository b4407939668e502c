/*
 * Logs a driver in through one of two endpoints, chosen by the stored "we_chat" flag, and posts a
 * reg_id to the jPushToken endpoint.
 */
package com.weldavio.driver.model

import android.util.Base64
import android.util.Log

import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseModel
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.LoginData
import com.weldavio.driver.contract.LoginContract
import com.weldavio.driver.utils.MD5Utils
import com.weldavio.driver.utils.PStoreUtils

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

/**
 * 功能：登录Model
 */
class LoginModel : BaseModel(), LoginContract.Model {

    override fun setResId(id: String): Observable<HttpResult<Any>> {
        val json = JSONObject()
        try {
            // This is the same {"reg_id": id} body that MainModel.setToken and
            // NoteLoginModel.setResId send to the same endpoint.
            json.put("reg_id",id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json"),json.toString())
        return MainRetrofit.service.jPushToken(requestBody)
    }

    override fun login(mobile: String, password: String): Observable<HttpResult<LoginData>> {
        //SharedPreferences代理
        var weChat by PStoreUtils("we_chat",false)
        // On this path the password argument is ignored, and a value derived from the mobile is
        // sent in its place.
        if (weChat){
            //进行Base64编码
            val mobileBase64 = Base64.encodeToString(mobile.toByteArray(), Base64.URL_SAFE)
            val hashBase64 = Base64.encodeToString("YMW_HASH".toByteArray(), Base64.URL_SAFE)
            // trim removes the trailing newline that Android's Base64 adds unless NO_WRAP is set.
            // An 11-digit mobile encodes to 16 characters ending in one "=", and that padding is
            // kept.
            val hashSource = StringBuilder().append(mobileBase64.trim()).append(hashBase64.trim()).toString()
            Log.e("NoPwdLogin",mobile + "==手机号Base64==" + mobileBase64 + "==YMW_HASHBase64==" + hashBase64)
            //加密
            val pwd = MD5Utils.md5(hashSource)
            Log.i("NoPwdLogin", "Md5加密后")
            val json = JSONObject()
            try {
                json.put("mobile", mobile)
                json.put("password", pwd)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return MainRetrofit.service.NoPwdLogin(RequestBody.create(MediaType.parse("application/json"),json.toString()))
        }else{
            // Without the flag, the typed password is sent unchanged to the ordinary login
            // endpoint.
            val json = JSONObject()
            try {
                json.put("mobile", mobile)
                json.put("password", password)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return MainRetrofit.service.login(RequestBody.create(MediaType.parse("application/json"),
                    json.toString()))
        }
    }
}
