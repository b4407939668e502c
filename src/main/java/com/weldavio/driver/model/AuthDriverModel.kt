/*
 * Builds the network calls for driver authentication. Vehicle types and saved auth info are plain
 * service calls. A picture is sent as a single multipart part, and the filled-in form goes out as
 * one JSON body.
 */
package com.weldavio.driver.model

import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseModel
import com.weldavio.driver.bean.AuthInfoB
import com.weldavio.driver.bean.BackFile
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.contract.AuthDriverContract

import io.reactivex.Observable

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

/**
 * 功能：认证司机的Model
 */
class AuthDriverModel:BaseModel(),AuthDriverContract.Model{

    override fun getCarType(): Observable<HttpResult<List<String>>> {
        return MainRetrofit.service.getCarType()
    }

    override fun getAuthInfo(): Observable<HttpResult<AuthInfoB>> {
       return MainRetrofit.service.getAuthInfo()
    }

    override fun uploadIm(file: File): Observable<HttpResult<BackFile>> {
        val map: HashMap<String, RequestBody> = HashMap()
        // An empty or missing file adds no part, but the request is still sent with only the
        // "driver_auth" argument.
        if (file.length() >0){
            val key = parseMapKey("file",file.name)
            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),file)
            map[key] = requestBody
        }
        return MainRetrofit.service.uploadIm("driver_auth",map)
    }

    /**
     * Fields are added in order. A NaN or infinite vehicle_load makes put throw, so the catch
     * skips name and every later field, and the partial JSON is still sent.
     */
    override fun submitAuth(mobile: String, car_number: String, vehicle_load: Float, name: String, vehicle_type: String,
                            driver_license: String, driving_license: String, id_card: String): Observable<HttpResult<AuthInfoB>> {
        val json  = JSONObject()
        try {
            json.put("mobile",mobile)
            json.put("car_number",car_number)
            json.put("vehicle_load",vehicle_load)
            json.put("name",name)
            json.put("vehicle_type",vehicle_type)
            json.put("driver_license",driver_license)
            json.put("driving_license",driving_license)
            json.put("id_card",id_card)
        }catch (e:JSONException){
            e.printStackTrace()
        }
        val requestBody  = RequestBody.create(MediaType.parse("application/json"),json.toString())
        return MainRetrofit.service.submitAuthDriver(requestBody)
    }

    /**
     * Closes the quoted part name and adds a filename attribute. For "file" and "a.jpg" it returns
     * file"; filename="a.jpg, which inside name="…" reads name="file"; filename="a.jpg".
     */
    fun parseMapKey(key: String, fileName: String): String {
        return "$key\"; filename=\"$fileName"
    }

}
