/*
 * Sends password changes: updatePwd submits the old and new password together, while putFirstPwd
 * submits only a new one. Both route the model's request through SchedulerUtils.ioToMain(). Each
 * reports either a fixed success text or the error text to the view, which must be attached when
 * the call starts.
 */
package com.weldavio.driver.presenter

import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.contract.UpdatePwdContract
import com.weldavio.driver.model.UpdatePwdModel
import com.weldavio.driver.net.rx.BaseObserver
import com.weldavio.driver.net.rx.SchedulerUtils

class UpdatePwdPresenter : BasePresenter<UpdatePwdContract.Model, UpdatePwdContract.View>(),UpdatePwdContract.Presenter{

    override fun createModel(): UpdatePwdContract.Model? {
        return UpdatePwdModel()
    }

    /**
     * Both passwords are forwarded as given, with no checks in this method.
     */
    override fun updatePwd(oldPwd: String, newPwd: String){
        mModel?.updatePwd(oldPwd,newPwd)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<Any>>(mView!!){
                    override fun onError(t: String) {
                        mView!!.showError(t)
                    }

                    override fun onSuccess(t: HttpResult<Any>) {
                        mView?.updateSuccess("修改成功")
                    }
                })
    }

    override fun putFirstPwd(newPwd: String) {
        mModel?.putFirstPwd(newPwd)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<Any>>(mView!!){
                    override fun onError(t: String) {
                        mView!!.showError(t)
                    }

                    // Success goes to firstPwdSuccess, not updateSuccess, so the two flows reach
                    // the view through separate callbacks.
                    override fun onSuccess(t: HttpResult<Any>) {
                        mView?.firstPwdSuccess("设置成功")
                    }
                })
    }

}
