/*
 * Describes the MVP contract for reading the wallet balance. The Model yields an
 * HttpResult<WalletBean>, while the View's showMoney takes a String, so the amount must be turned
 * into text before it is shown.
 */
package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.WalletBean
import io.reactivex.Observable

interface WalletContract {
    interface Presenter : IPresenter<View> {
        //钱包余额
        fun getWalletBalance()
    }
    interface Model : IModel {
        fun getWalletBalance(): Observable<HttpResult<WalletBean>>
    }

    interface View : IView {
        //钱包余额
        fun showMoney(money: String)
    }
}
