/*
 * Describes the MVP contract for submitting and reading a driver's verification data. Each
 * Presenter method returns nothing and has a Model method of the same name that returns an RxJava
 * Observable of HttpResult. Results can therefore reach the screen only through the View
 * callbacks: AuthInfoB for fetched data, BackFile for an uploaded image, and a string list of
 * vehicle types.
 */
package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView
import com.weldavio.driver.bean.AuthInfoB
import com.weldavio.driver.bean.BackFile
import com.weldavio.driver.bean.HttpResult
import io.reactivex.Observable
import java.io.File

interface AuthDriverContract {
    interface Presenter : IPresenter<View> {
        fun submitAuth(mobile: String, car_number: String, vehicle_load: Float, name: String, vehicle_type: String, driver_license: String, driving_license: String, id_card: String)//提交认证资料
        fun getAuthInfo()//获取用户已提交信息
        fun uploadIm(file: File)//上传图片

        fun getCarType()//获取车辆类型

    }

    interface Model : IModel {
        fun submitAuth(mobile: String, car_number: String, vehicle_load: Float, name: String, vehicle_type: String, driver_license: String, driving_license: String, id_card: String): Observable<HttpResult<AuthInfoB>>
        fun getAuthInfo(): Observable<HttpResult<AuthInfoB>>
        fun uploadIm(file: File): Observable<HttpResult<BackFile>>

        fun getCarType(): Observable<HttpResult<List<String>>>


    }

    interface View : IView {
        fun authS(msg: String)
        /**
         * The AuthInfoB argument is nullable, so the screen must cope with a response that carries
         * no data.
         */
        fun getAuthInfo(authInfo: AuthInfoB?)
        fun uploadS(fileName: BackFile)

        fun getCarType(type: List<String>)

    }
}
