package com.weldavio.driver.model

import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseModel
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.RoaditemBean
import com.weldavio.driver.contract.RoaditemContract

import io.reactivex.Observable

/**
 * Model for road items; the date string is handed to the service call unchanged, and the returned
 * Observable performs the request.
 */
class RoaditemModel :BaseModel(), RoaditemContract.Model{
    override fun getRoaditem(date: String): Observable<HttpResult<List<RoaditemBean>>>
    =MainRetrofit.service.getRoaditem(date)





}
