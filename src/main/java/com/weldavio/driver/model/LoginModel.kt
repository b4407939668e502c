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
            json.put("reg_id",id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json"),json.toString())
        return MainRetrofit.service.jPushToken(requestBody)
    }

    override fun login(mobile: String, password: String): Observable<HttpResult<LoginData>> {
        //SharePreferences代理
        var is_passew by PStoreUtils("we_chat",false)
        if (is_passew){
            //进行Base64编码
            val string = mobile.toByteArray()
            val string2 = "YMW_HASH".toByteArray()
            val encode = Base64.encodeToString(string, Base64.URL_SAFE)
            val encode2 = Base64.encodeToString(string2, Base64.URL_SAFE)
            val toString = StringBuilder().append(encode.trim()).append(encode2.trim()).toString()
            Log.e("NoPwdLogin",mobile + "==手机号Base64==" + encode + "==YMW_HASHBase64==" + encode2)
            //加密
            val pwd = MD5Utils.md5(toString)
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
