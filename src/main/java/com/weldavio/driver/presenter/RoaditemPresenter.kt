/*
 * Loads the road item records for one date string through RoaditemModel and passes the resulting
 * list, or the error text, to the attached view.
 */
package com.weldavio.driver.presenter

import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.RoaditemBean
import com.weldavio.driver.contract.RoaditemContract
import com.weldavio.driver.model.RoaditemModel
import com.weldavio.driver.net.rx.BaseObserver
import com.weldavio.driver.net.rx.SchedulerUtils

class RoaditemPresenter : BasePresenter<RoaditemContract.Model, RoaditemContract.View>(), RoaditemContract.Presenter {


    override fun getRoaditem(date: String) {
        mModel?.apply {
            // Inside apply the model is the innermost receiver, so this calls the model's
            // getRoaditem instead of recursing into the presenter. A null model skips the request
            // entirely.
            getRoaditem(date)?.compose(SchedulerUtils.ioToMain())
                    ?.subscribe(object : BaseObserver<HttpResult<List<RoaditemBean>>>(mView!!) {
                        override fun onSuccess(t: HttpResult<List<RoaditemBean>>) {
                            mView?.getRoaditemBean(t.data)
                        }

                        override fun onError(t: String) {
                            mView?.showError(t)
                        }
                    })
        }
    }

    override fun createModel(): RoaditemContract.Model? {
        return RoaditemModel()
    }
}
