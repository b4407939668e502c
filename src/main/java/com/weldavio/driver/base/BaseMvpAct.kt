/*
 * Activity base that creates its presenter and attaches itself before BaseAct.onCreate runs, so
 * initTitle, initUi and initData can already use mPresenter. It implements the IView callbacks
 * that BaseObserver calls: a lazily created loading dialog, toasts, and session expiry. On expiry
 * it clears the stored auth-token and opens LoginAct only when a subclass has called
 * setOpenLoginOnExpiry(true).
 */
package com.weldavio.driver.base

import android.os.Bundle
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.ui.login.LoginAct
import com.weldavio.driver.utils.PStoreUtils
import com.weldavio.driver.widget.LoadingDialog

/**
 * MVP Activity 基类：创建并绑定 Presenter，实现 IView 的加载框、提示与登录失效处理
 */
abstract class BaseMvpAct<V : IView, P : IPresenter<V>> : BaseAct(), IView {

    var mPresenter: P? = null
    private var loadingDialog: LoadingDialog? = null
    // 登录失效时是否转到登录页
    private var openLoginOnExpiry = false

    abstract fun createPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate, because BaseAct.onCreate calls initData, which usually
        // starts requests through the presenter.
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Dismisses an open dialog before the window goes away, then detaches so results that
        // arrive later find no view.
        hideLoading()
        mPresenter?.detachView()
        mPresenter = null
        super.onDestroy()
    }

    fun setOpenLoginOnExpiry(openLoginOnExpiry: Boolean) {
        this.openLoginOnExpiry = openLoginOnExpiry
    }

    override fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        // Showing a dialog on a finishing activity can fail with a window error, so the call is
        // skipped then.
        if (!isFinishing) {
            loadingDialog?.show()
        }
    }

    override fun hideLoading() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    override fun showDefaultMsg(msg: String) {
        showMsg(msg)
    }

    override fun showError(errorMsg: String) {
        showMsg(errorMsg)
    }

    override fun pressLogin(msg: String) {
        showMsg(msg)
        againLogin()
    }

    override fun againLogin() {
        // Writing through the PStoreUtils delegate stores an empty token, which HeaderInterceptor
        // then sends on the next requests.
        var authToken by PStoreUtils("auth-token", "")
        authToken = ""
        if (openLoginOnExpiry) {
            mStartActivity(LoginAct::class.java)
        }
    }
}
