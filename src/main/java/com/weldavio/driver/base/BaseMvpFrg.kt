/*
 * Fragment counterpart of BaseMvpAct: the presenter is created and attached in onCreateView, the
 * setup hooks run in onViewCreated, and the presenter is detached in onDestroyView. lazyLoad fires
 * on every onResume while the fragment is shown and whenever it changes from hidden to shown, so a
 * tab switched by show and hide reloads each time it reappears. On session expiry it only clears
 * the token; opening a login screen is left to subclasses, as WaybillFrg does in lazyLoad.
 */
package com.weldavio.driver.base

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.ext.showToast
import com.weldavio.driver.utils.PStoreUtils
import com.weldavio.driver.widget.LoadingDialog

/**
 * MVP Fragment 基类：setLayout 的布局，依次 initTitle、initUi、initData；
 * 每次显示（onResume 或从隐藏变为显示）时调用 lazyLoad
 */
abstract class BaseMvpFrg<V : IView, P : IPresenter<V>> : Fragment(), IView {

    var mPresenter: P? = null
    private var loadingDialog: LoadingDialog? = null

    abstract fun setLayout(): Int

    abstract fun createPresenter(): P

    abstract fun initTitle(view: View)

    abstract fun initData()

    abstract fun lazyLoad()

    open fun initUi() {}

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Created for each view, so a fragment whose view is recreated gets a fresh presenter and
        // model.
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
        return inflater.inflate(setLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation, in the order initTitle, initUi, initData, so each hook can rely on
        // the views and on what the earlier hooks set up.
        initTitle(view)
        initUi()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Hidden fragments still get onResume when their activity resumes; this check keeps them
        // from loading while not shown.
        if (!isHidden) {
            lazyLoad()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Together with onResume, this covers both ways a fragment becomes visible; neither path
        // loads while the fragment is hidden.
        if (!hidden) {
            lazyLoad()
        }
    }

    override fun onDestroyView() {
        hideLoading()
        // The presenter is detached but the reference is kept, unlike in BaseMvpAct; the next
        // onCreateView replaces it.
        mPresenter?.detachView()
        super.onDestroyView()
    }

    fun mStartActivity(cls: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(activity, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    override fun showLoading() {
        if (loadingDialog == null) {
            // Stays null while the fragment is detached, and the safe call then skips show; the
            // dialog stays bound to the activity that was current when it was first created.
            loadingDialog = activity?.let { LoadingDialog(it) }
        }
        loadingDialog?.show()
    }

    override fun hideLoading() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    override fun showMsg(msg: String) {
        showToast(msg)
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
        var authToken by PStoreUtils("auth-token", "")
        authToken = ""
    }
}
