/*
 * Describes the MVP contract for the balance shown on the withdraw screen. The Model's
 * getWalletBalance returns an HttpResult<LoginData>, so the balance is read from a LoginData and
 * passed to showMoney as a String.
 */
package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.LoginData
import io.reactivex.Observable

interface WithdrawDepositContract {

    interface Presenter : IPresenter<View> {
        //钱包余额
        fun getWalletBalance()
    }

    interface Model : IModel {
        fun getWalletBalance(): Observable<HttpResult<LoginData>>
    }

    interface View : IView {
        //钱包余额
        fun showMoney(money: String)
    }
}
