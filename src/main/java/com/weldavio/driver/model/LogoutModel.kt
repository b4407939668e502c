/*
 * Asks the service to log the current driver out. The call sends no body, and its result payload
 * is untyped.
 */
package com.weldavio.driver.model

import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseModel
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.contract.LogoutContract

import io.reactivex.Observable

/**
 * 功能：登出Model
 */
class LogoutModel :BaseModel(), LogoutContract.Model {
    override fun getLogout(): Observable<HttpResult<Any>> = MainRetrofit.service.getLogout()
}
