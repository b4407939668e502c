/*
 * Account-deletion screen on the MVP base. A tap on the close button calls getLogout on the
 * presenter made by createPresenter, and success comes back through logoutSuccess. logoutSuccess
 * clears the two stored login values through PStoreUtils delegates, starts MainActivity, sets
 * Keyword.ISMINE and asks ActManager to finish all screens. mPresenter is read with a safe call,
 * so a tap while it is null does nothing.
 */
package com.weldavio.driver.ui.set

import android.os.Bundle
import android.view.View

import com.weldavio.driver.R
import com.weldavio.driver.api.Keyword
import com.weldavio.driver.base.ActManager
import com.weldavio.driver.base.BaseMvpAct
import com.weldavio.driver.contract.LogoutContract
import com.weldavio.driver.presenter.LogoutPresenter
import com.weldavio.driver.ui.home.MainActivity
import com.weldavio.driver.utils.PStoreUtils
import com.weldavio.driver.widget.TitleBar

import kotlinx.android.synthetic.main.act_account_close.*

/**
 * 注销账号：确认后请求注销，成功则清除登录信息并回到首页的“我的”页
 */
class AccountCloseAct : BaseMvpAct<LogoutContract.View, LogoutContract.Presenter>(), LogoutContract.View, View.OnClickListener {

    override fun setLayout(): Int {
        return R.layout.act_account_close
    }

    override fun createPresenter(): LogoutContract.Presenter {
        return LogoutPresenter()
    }

    override fun initTitle() {
        TitleBar(this, "注销账号")
                .setLeftIco(R.mipmap.back)
                .setTitleTextLeft(getString(R.string.cancel))
                .setLeftIcoListening(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        finish()
                    }
                })
    }

    override fun initUi(savedInstanceState: Bundle?) {
        super.initUi(savedInstanceState)
        account_close_btn.setOnClickListener(this)
    }

    override fun initData() {
        // 登录失效时转到登录页
        setOpenLoginOnExpiry(true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.account_close_btn -> mPresenter?.getLogout()
        }
    }

    /**
     * 注销成功：清除保存的登录信息，重新打开首页并切到“我的”页，关闭其余页面
     */
    override fun logoutSuccess(code: Int) {
        // Assigning through the delegates writes the values straight to preferences. After this,
        // AccountUtil.checkLogin sees an empty token and reports logged out, and the stored user
        // id equals the -1 default a fresh reader gets. The code passed to this method is not
        // used.
        var authToken by PStoreUtils("auth-token", "")
        authToken = ""
        var userId by PStoreUtils("user_id", -1)
        userId = -1
        showMsg("账号已注销")
        mStartActivity(MainActivity::class.java)
        Keyword.ISMINE = true
        ActManager.getInstance().finishAll()
    }
}
