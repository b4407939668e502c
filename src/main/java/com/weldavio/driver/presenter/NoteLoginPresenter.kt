package com.weldavio.driver.presenter

import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.LoginData
import com.weldavio.driver.bean.MobileCodeB
import com.weldavio.driver.contract.NoteLoginContract
import com.weldavio.driver.model.NoteLoginModel
import com.weldavio.driver.net.rx.BaseObserver
import com.weldavio.driver.net.rx.SchedulerUtils

class NoteLoginPresenter : BasePresenter<NoteLoginContract.Model, NoteLoginContract.View>(), NoteLoginContract.Presenter {
    override fun getNoteLogin(mobile: String, vcode: String) {
        mModel?.getNoteLogin(mobile, vcode)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<LoginData>>(mView!!) {
                    override fun onError(t: String) {
                        mView?.showError(t)
                    }

                    override fun onSuccess(t: HttpResult<LoginData>) {
                        mView?.getNoteLogin(t.data)
                    }

                })
    }

    override fun getCode(mobile: String) {
        mModel?.getCode(mobile)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<MobileCodeB>>(mView!!) {
                    override fun onError(t: String) {
                        mView?.showError(t)
                    }

                    override fun onSuccess(t: HttpResult<MobileCodeB>) {
                        mView?.getCode(t.data)
                    }

                })
    }

    override fun setResId(id: String) {
        mModel?.setResId(id)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<Any>>(mView!!, false) {
                    override fun onSuccess(t: HttpResult<Any>) {
                        mView?.resId("登录成功")
                    }

                    override fun onError(t: String) {
                        mView?.showError(t)
                    }

                })
    }

    override fun createModel(): NoteLoginContract.Model? {
        return NoteLoginModel()
    }
}
