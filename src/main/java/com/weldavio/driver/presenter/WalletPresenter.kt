/*
 * Requests the wallet balance and shows it on the view as text, or passes the error text to the
 * view's error display. Like the order list, it builds its observer with the extra false argument.
 * It needs an attached view when called.
 */
package com.weldavio.driver.presenter

import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.WalletBean
import com.weldavio.driver.contract.WalletContract
import com.weldavio.driver.model.WalletModel
import com.weldavio.driver.net.rx.BaseObserver
import com.weldavio.driver.net.rx.SchedulerUtils

class WalletPresenter : BasePresenter<WalletContract.Model, WalletContract.View>(),WalletContract.Presenter{

    override fun getWalletBalance() {
        mModel?.getWalletBalance()?.compose(SchedulerUtils.ioToMain())
                ?.subscribe(object : BaseObserver<HttpResult<WalletBean>>(mView!!,false){
                    override fun onError(t: String) {
                        mView!!.showError(t)
                    }

                    override fun onSuccess(t: HttpResult<WalletBean>) {
                        // Only balance is used from the response, converted with toString() so the
                        // view receives the default text form of the value.
                        mView?.showMoney(t.data.balance.toString())
                    }
                })
    }

    override fun createModel(): WalletContract.Model? {
        return WalletModel()
    }

}
