/*
 * RxJava observer base that ties a request to an IView. It shows loading on subscribe, hides it on
 * completion or error, and routes each emitted value by its resid.
 */
package com.weldavio.driver.net.rx

import com.weldavio.driver.base.BaseBean
import com.weldavio.driver.base.IView
import com.weldavio.driver.net.HttpStatus
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 按 resid 分发服务器结果：200 交给 onSuccess，token 失效与异地登录交给 View，其余交给 onError。
 * isShowLoading 为 false 时不弹加载框，但结束时仍会调用 hideLoading。
 */
abstract class BaseObserver<T>(private val mView: IView, private val isShowLoading: Boolean = true) : Observer<T> {

    abstract fun onSuccess(t: T)

    abstract fun onError(t: String)

    override fun onSubscribe(d: Disposable) {
        if (isShowLoading) {
            mView.showLoading()
        }
    }

    override fun onNext(t: T) {
        // A value that is not a BaseBean has no resid and counts as success, so the !! below only
        // runs on real BaseBean results.
        val bean = t as? BaseBean
        when (bean?.resid ?: HttpStatus.SUCCESS) {
            HttpStatus.SUCCESS -> onSuccess(t)
            HttpStatus.TOKEN_INVALID -> mView.againLogin()
            // LOGOUT shows the server message and then does the same token reset as TOKEN_INVALID;
            // every other code goes to the subclass's onError(String) with the server's msg.
            HttpStatus.LOGOUT -> mView.pressLogin(bean!!.msg)
            else -> onError(bean!!.msg)
        }
    }

    override fun onError(e: Throwable) {
        mView.hideLoading()
        // Every transport failure shares one fixed message, and the throwable itself is not passed
        // on.
        onError("网络异常，请稍后重试")
    }

    override fun onComplete() {
        mView.hideLoading()
    }
}
