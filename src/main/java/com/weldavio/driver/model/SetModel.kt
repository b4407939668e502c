/*
 * Builds the settings-screen requests and returns each Observable from MainRetrofit.service
 * without subscribing to it. Inputs come from arguments, the app's version name, or values read
 * through PStoreUtils, and the methods share no state.
 */
package com.weldavio.driver.model

import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseModel
import com.weldavio.driver.base.MyApp
import com.weldavio.driver.bean.AppInfoB
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.UserInfoB
import com.weldavio.driver.contract.SetContract
import com.weldavio.driver.utils.AppUtils
import com.weldavio.driver.utils.DataUtils
import com.weldavio.driver.utils.FileUtil
import com.weldavio.driver.utils.PStoreUtils

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class SetModel :BaseModel(), SetContract.Model {
    override fun checkUpdate(): Observable<HttpResult<AppInfoB>> {
        // The running app's version name, read with MyApp.instance as the context, is sent
        // together with the fixed platform value "android".
        val ver=AppUtils.getVerName(MyApp.instance)
        return MainRetrofit.service.updateAppInfo("android",ver)
    }
    override fun headUpdate(picturePath: String): Observable<HttpResult<Any>> {
        // The user id is read through the PStoreUtils delegate keyed "user_id", with 0 as the
        // default.
        val userId by PStoreUtils("user_id",0)
        val file = FileUtil.getFileByPath(picturePath)
        //创建 RequestBody，用于封装构建RequestBody
        val map: MutableMap<String, RequestBody> = HashMap()
        // A null or zero-length file adds no part, so the upload still goes out, with an empty
        // map.
        if (file != null&&file.length()>0) {
            map[DataUtils.parseMapKey("file", file.name)] = DataUtils.parseRequestBody(file)
        }
        return MainRetrofit.service.uploadImHeadFile(userId,map)
    }
    override fun getUserInfo(): Observable<HttpResult<UserInfoB>> =
            MainRetrofit.service.getUserInfo()
    override fun loginOut(): Observable<HttpResult<String>> {
        // Logout sends an empty JSON object, "{}", as the application/json body.
        val json=JSONObject()
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())
        return MainRetrofit.service.outLogin(body)
    }
}
