/*
 * The Presenter's getRoaditem returns nothing. The Model's matching call yields an Observable of
 * HttpResult holding a list of RoaditemBean, and the View gets that list, which may be null,
 * through getRoaditemBean.
 */
package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.RoaditemBean
import io.reactivex.Observable

/**
 * Contract for fetching road items keyed by a date string.
 */
interface RoaditemContract {
    interface Presenter : IPresenter<View> {
        fun getRoaditem(date: String)
    }

    interface Model : IModel {
        fun getRoaditem(date: String): Observable<HttpResult<List<RoaditemBean>>>
    }

    interface View : IView {
        fun getRoaditemBean(roaditemBeanList: List<RoaditemBean>?)
    }
}
