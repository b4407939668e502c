/*
 * Handles registration. It requests a code for a mobile number, then submits the mobile, code and
 * password, passing each SignModel result or error text to the view.
 */
package com.weldavio.driver.presenter

import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.MobileCodeB
import com.weldavio.driver.contract.SignContract
import com.weldavio.driver.model.SignModel
import com.weldavio.driver.net.rx.BaseObserver
import com.weldavio.driver.net.rx.SchedulerUtils

class SignPresenter : BasePresenter<SignContract.Model, SignContract.View>(), SignContract.Presenter {
    override fun createModel(): SignContract.Model? {
        return SignModel()
    }

    override fun getCode(mobile: String) {
        mModel?.apply {
            // A null model makes this a no-op. mView!! throws if no view is attached when the
            // observer is created.
            getCode(mobile)?.compose(SchedulerUtils.ioToMain())
                    ?.subscribe(object : BaseObserver<HttpResult<MobileCodeB>>(mView!!) {
                        override fun onSuccess(t: HttpResult<MobileCodeB>) {
                            mView?.getCodeSuccess(t.data)
                        }

                        // A failed code request shows its error; the countdown does not start.
                        override fun onError(t: String) {
                            mView?.showError(t)
                        }
                    })
        }
    }

    override fun sign(mobile: String, code: String, pwd: String) {
        mModel?.apply {
            sign(mobile, code, pwd)?.compose(SchedulerUtils.ioToMain())
                    ?.subscribe(object : BaseObserver<HttpResult<Any>>(mView!!) {
                        override fun onError(t: String) {
                            mView!!.showError(t)
                        }

                        override fun onSuccess(t: HttpResult<Any>) {
                            // Only the response's msg text reaches the view; the Any-typed data is
                            // ignored.
                            mView?.signSuccess(t.msg)
                        }
                    })
        }
    }
}
