/*
 * Builds the password requests as JSON bodies. updatePwd sends the stored mobile number with the
 * old and new passwords, while putFirstPwd sends only the new password.
 */
package com.weldavio.driver.model

import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseModel
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.contract.UpdatePwdContract
import com.weldavio.driver.utils.PStoreUtils

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class UpdatePwdModel :BaseModel(), UpdatePwdContract.Model {
    override fun updatePwd(oldPwd: String, newPwd: String): Observable<HttpResult<Any>> {
        val json= JSONObject()
        // The mobile number comes from the PStoreUtils delegate keyed "mobile", with "" as its
        // default, instead of from an argument.
        val mobile by PStoreUtils("mobile","")
        try {
            json.put("mobile",mobile)
            // The old password goes under "password", and the new one goes under "new_password".
            json.put("password",oldPwd)
            json.put("new_password",newPwd)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())
        return MainRetrofit.service.updatePwd(body)
    }

    override fun putFirstPwd(newPwd: String): Observable<HttpResult<Any>> {
        val json= JSONObject()
        try {
            // Unlike updatePwd, no mobile number is included, and the new password is the body's
            // only key.
            json.put("password",newPwd)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())
        return MainRetrofit.service.setFirstPwd(body)
    }


}
