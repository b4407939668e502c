/*
 * Lets the user either change an existing password or set a first one, depending on the isPassword
 * flag read through PStoreUtils. initTitle picks the title text and field visibility, and onClick
 * branches on that same title text. onClick checks the trimmed inputs in a fixed order and passes
 * them to the presenter made by createPresenter. The presenter answers through updateSuccess or
 * firstPwdSuccess. A change clears the stored token, password and fingerprint flag and leads to
 * login, while a first password sets isPassword so later visits show the change form.
 */
package com.weldavio.driver.ui.set

import android.view.View
import com.weldavio.driver.R
import com.weldavio.driver.base.ActManager
import com.weldavio.driver.base.BaseMvpAct
import com.weldavio.driver.contract.UpdatePwdContract
import com.weldavio.driver.ext.showToast
import com.weldavio.driver.presenter.UpdatePwdPresenter
import com.weldavio.driver.ui.login.LoginAct
import com.weldavio.driver.utils.PStoreUtils
import com.weldavio.driver.utils.StringUtils
import com.weldavio.driver.widget.TitleBar
import kotlinx.android.synthetic.main.act_update_pwd.*

class UpdatePwdAct : BaseMvpAct<UpdatePwdContract.View, UpdatePwdContract.Presenter>(),
    UpdatePwdContract.View, View.OnClickListener {

    // Starts empty, so onClick matches neither branch and does nothing until initTitle has
    // assigned one of the two titles.
    private var titleName: String = ""
    override fun createPresenter(): UpdatePwdContract.Presenter {
        return UpdatePwdPresenter()
    }

    // These four properties are delegated to PStoreUtils by the key and default shown, so every
    // read and assignment below goes through that delegate.
    private var isPassword: Boolean by PStoreUtils("is_pawess", false)
    private var authToken: String by PStoreUtils("auth-token", "")
    private var accountPwd by PStoreUtils("pwd", "")
    private var fingerprint by PStoreUtils("fingerprint_state", false)


    override fun setLayout(): Int {
        return R.layout.act_update_pwd
    }

    override fun initData() {
        setOpenLoginOnExpiry(true)
        submit_btn.setOnClickListener(this)
    }


    override fun initTitle() {
        // isPassword chooses between changing the password, which shows the extra field in ll, and
        // setting a first password. The text set here also selects the branch taken in onClick.
        if (isPassword) {
            titleName = "修改密码"
            tv_pass_name.text = "新密码"
            ll.visibility = View.VISIBLE
        } else {
            titleName = "设置密码"
            tv_pass_name.text = "密码"
            ll.visibility = View.GONE
        }
        // The left icon only finishes the screen and never submits anything.
        TitleBar(this, titleName)
            .setLeftIco(R.mipmap.back)
            .isCenterTitleBold(true)
            .setTitleTextLeft(getString(R.string.cancel))
            .setLeftIcoListening(View.OnClickListener {
                finish()
            })
    }


    /**
     * 修改密码
     */
    override fun updateSuccess(msg: String) {
        showMsg(msg)
        // All three keys are reset so that no old credential or fingerprint setting remains once
        // the user is sent to log in again.
        authToken = ""
        accountPwd = ""
        fingerprint = false
        // Asks ActManager, if it has an instance, to finish SettingAct, then finishes this screen
        // before starting LoginAct.
        ActManager.getInstance()?.finish(SettingAct::class.java)
        finish()
        mStartActivity(LoginAct::class.java)
    }

    override fun firstPwdSuccess(msg: String) {
        // After this is set to true, the next initTitle call takes the change-password branch.
        isPassword = true
        showToast(msg)
        finish()
    }


    // Input is trimmed of all characters up to and including the space character.
    override fun onClick(v: View?) {
        // The !! throws if the view is null.
        when (v!!.id) {
            R.id.submit_btn -> {
                // Each check shows its own toast and returns, so one click reports at most one
                // problem and reaches updatePwd only when every check passes.
                if (titleName == "修改密码") {
                    val mOldPwd = pwd_et.text.toString().trim { it <= ' ' }
                    if (StringUtils.isEmpty(mOldPwd)) {
                        showToast(this.resources.getString(R.string.please_input_old_password))
                        return
                    }
                    val mNewPwd = new_pwd_et.text.toString().trim { it <= ' ' }
                    if (StringUtils.isEmpty(mNewPwd)) {
                        showToast(this.resources.getString(R.string.please_input_new_password))
                        return
                    }
                    if (!StringUtils.isPwd(pwd_et.text.toString().trim { it <= ' ' })) {
                        showToast(this.resources.getString(R.string.password_standard))
                        return
                    }
                    val mConfirmPwd = confirm_pwd_et.text.toString().trim { it <= ' ' }
                    if (StringUtils.isEmpty(mConfirmPwd)) {
                        showToast("请再次输入您的密码")
                        return
                    }
                    if (!StringUtils.isPwd(new_pwd_et.text.toString().trim { it <= ' ' })) {
                        showToast(this.resources.getString(R.string.password_standard))
                        return
                    }
                    // Both sides are compared after trimming. For example, "pass12 " and "pass12"
                    // count as equal.
                    if (new_pwd_et.text.toString().trim { it <= ' ' } != confirm_pwd_et.text.toString().trim { it <= ' ' }) {
                        showToast("请确认两次输入的新密码相同")
                        return
                    }
                    mPresenter?.updatePwd(
                        pwd_et.text.toString().trim { it <= ' ' }, new_pwd_et.text.toString().trim { it <= ' ' }
                    )
                } else if (titleName == "设置密码") {
                    // No old password is read in this branch; only the new and confirm fields are
                    // checked.
                    val mNewPwd = new_pwd_et.text.toString().trim { it <= ' ' }
                    if (StringUtils.isEmpty(mNewPwd)) {
                        showToast(this.resources.getString(R.string.please_input_new_password))
                        return
                    }
                    val mConfirmPwd = confirm_pwd_et.text.toString().trim { it <= ' ' }
                    if (StringUtils.isEmpty(mConfirmPwd)) {
                        showToast("请再次输入您的密码")
                        return
                    }
                    if (!StringUtils.isPwd(new_pwd_et.text.toString().trim { it <= ' ' })) {
                        showToast(this.resources.getString(R.string.password_standard))
                        return
                    }
                    if (new_pwd_et.text.toString().trim { it <= ' ' } != confirm_pwd_et.text.toString().trim { it <= ' ' }) {
                        showToast("请确认两次输入的新密码相同")
                        return
                    }
                    // Only the new password is sent, and success comes back through
                    // firstPwdSuccess.
                    mPresenter?.putFirstPwd(new_pwd_et.text.toString().trim { it <= ' ' })
                }
            }
        }
    }
}
