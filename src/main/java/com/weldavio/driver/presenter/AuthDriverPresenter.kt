/*
 * Drives the driver authentication screen. Each request method asks the AuthDriverContract model
 * for an observable, composes it with SchedulerUtils.ioToMain() and subscribes a BaseObserver
 * built on the view. That observer's onSuccess hands the HttpResult data to one view callback. The
 * four requests share no state besides mModel and mView, need no set order, and are each skipped
 * whenever mModel is null.
 */
package com.weldavio.driver.presenter

import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.bean.AuthInfoB
import com.weldavio.driver.bean.BackFile
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.contract.AuthDriverContract
import com.weldavio.driver.model.AuthDriverModel
import com.weldavio.driver.net.rx.BaseObserver
import com.weldavio.driver.net.rx.SchedulerUtils

import java.io.File

class AuthDriverPresenter : BasePresenter<AuthDriverContract.Model, AuthDriverContract.View>(), AuthDriverContract.Presenter {

    // 车类型
    override fun getCarType() {
        // The list of car type strings from the response goes to the view unchanged.
        mModel?.getCarType()?.let {
            it.compose(SchedulerUtils.ioToMain())?.subscribe(object : BaseObserver<HttpResult<List<String>>>(mView!!) {
                override fun onSuccess(t: HttpResult<List<String>>) {
                    mView?.getCarType(t.data)
                }

                // A failure shows its error message.
                override fun onError(t: String) {
                    mView?.showError(t)
                }
            })
        }
    }

    // 认证信息
    override fun getAuthInfo() {
        mModel?.getAuthInfo()?.let {
            it.compose(SchedulerUtils.ioToMain())?.subscribe(object : BaseObserver<HttpResult<AuthInfoB>>(mView!!) {
                override fun onSuccess(t: HttpResult<AuthInfoB>) {
                    mView?.getAuthInfo(t.data)
                }

                override fun onError(t: String) {

                }
            })
        }
    }

    // 上传图片
    override fun uploadIm(file: File) {
        mModel?.uploadIm(file)?.let {
            it.compose(SchedulerUtils.ioToMain())?.subscribe(object : BaseObserver<HttpResult<BackFile>>(mView!!) {
                override fun onSuccess(t: HttpResult<BackFile>) {
                    // The BackFile the server returns for the upload is passed on to uploadS.
                    mView?.uploadS(t.data)
                }

                override fun onError(t: String) {
                    mView?.showError(t)
                }
            })
        }
    }

    // 提交
    override fun submitAuth(mobile: String, car_number: String, vehicle_load: Float, name: String, vehicle_type: String, driver_license: String, driving_license: String, id_card: String) {
        // Arguments reach the model in the order received, and vehicle_load is the only value that
        // is not a String.
        mModel?.submitAuth(mobile, car_number, vehicle_load, name, vehicle_type, driver_license, driving_license, id_card)?.let {
            it.compose(SchedulerUtils.ioToMain())?.subscribe(object : BaseObserver<HttpResult<AuthInfoB>>(mView!!) {
                override fun onSuccess(t: HttpResult<AuthInfoB>) {
                    // The response data is not read: the view always gets the fixed text 提交成功
                    // through authS instead of the server message.
                    mView?.authS("提交成功")
                }

                override fun onError(t: String) {
                    mView?.showError(t)
                }
            })
        }
    }

    /**
     * Returns a new AuthDriverModel each time it is called, and the request methods reach the
     * model only through mModel.
     */
    override fun createModel(): AuthDriverContract.Model? {
        return AuthDriverModel()
    }
}
