/*
 * Manages the system message list. It fetches a page of messages, deletes one by id and changes
 * one's top flag. Each call goes through SysMsgModel, and the result or error text goes to the
 * view.
 */
package com.weldavio.driver.presenter

import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.MsgB
import com.weldavio.driver.contract.SysMsgContract
import com.weldavio.driver.model.SysMsgModel
import com.weldavio.driver.net.rx.BaseObserver
import com.weldavio.driver.net.rx.SchedulerUtils

class SysMsgPresenter : BasePresenter<SysMsgContract.Model, SysMsgContract.View>(), SysMsgContract.Presenter {

    override fun getMsg(pages: Int, limit: Int) {
        mModel?.apply {
            // pages and limit reach the model unchanged. No bounds are checked here, so zero or
            // negative values are requested as given.
            getMsg(pages, limit)?.compose(SchedulerUtils.ioToMain())
                    ?.subscribe(object : BaseObserver<HttpResult<MsgB>>(mView!!, false) {
                        override fun onError(t: String) {
                            mView?.showError(t)
                        }

                        override fun onSuccess(t: HttpResult<MsgB>) {
                            mView?.getMsgS(t.data)
                        }
                    })
        }
    }

    override fun delMsg(id: Int) {
        mModel?.apply {
            delMsg(id)?.compose(SchedulerUtils.ioToMain())?.subscribe(object : BaseObserver<HttpResult<Any>>(mView!!) {
                override fun onError(t: String) {
                    mView?.showError(t)
                }

                override fun onSuccess(t: HttpResult<Any>) {
                    // The deleted id is echoed back as text. For example, delMsg(42) ends in
                    // delMsgS("42"), and the response body is unused.
                    mView?.delMsgS(id.toString())
                }
            })
        }
    }

    override fun topMsg(id: String, isTop: Int) {
        mModel?.apply {
            topMsg(id, isTop)?.compose(SchedulerUtils.ioToMain())
                    ?.subscribe(object : BaseObserver<HttpResult<Any>>(mView!!) {
                        override fun onError(t: String) {
                            mView?.showError(t)
                        }

                        override fun onSuccess(t: HttpResult<Any>) {
                            // Success reports a fixed message rather than the id or the new isTop
                            // value, so the view has to track which item changed.
                            mView?.topMsgS("操作成功")
                        }
                    })
        }
    }

    override fun createModel(): SysMsgContract.Model? {
        return SysMsgModel()
    }
}
