/*
 * Drives the settings screen. Each public method asks SetModel for one request: update check, user
 * info, logout or avatar upload. It applies the ioToMain transformer and sends the success data or
 * error text to the view. On success, user info and logout also write through PStoreUtils
 * delegates. User info stores the profile fields, and logout resets the login keys.
 */
package com.weldavio.driver.presenter

import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.bean.AppInfoB
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.UserInfoB
import com.weldavio.driver.contract.SetContract
import com.weldavio.driver.model.SetModel
import com.weldavio.driver.net.rx.BaseObserver
import com.weldavio.driver.net.rx.SchedulerUtils
import com.weldavio.driver.utils.PStoreUtils

class SetPresenter : BasePresenter<SetContract.Model, SetContract.View>(), SetContract.Presenter {


    override fun checkUpdate() {
        mModel?.apply {
            checkUpdate()?.compose(SchedulerUtils.ioToMain())
                    ?.subscribe(object : BaseObserver<HttpResult<AppInfoB>>(mView!!, false) {
                        override fun onError(t: String) {
                            mView?.showError(t)
                        }

                        override fun onSuccess(t: HttpResult<AppInfoB>) {
                            mView?.checkUpdate(t.data)
                        }
                    })
        }
    }

    override fun getUserInfo() {
        mModel?.apply {
            getUserInfo()?.compose(SchedulerUtils.ioToMain())
                    ?.subscribe(object : BaseObserver<HttpResult<UserInfoB>>(mView!!, false) {
                        override fun onError(t: String) {
                            mView?.showError(t)
                        }

                        override fun onSuccess(t: HttpResult<UserInfoB>) {
                            mView?.userInfo(t.data)
                            // Profile fields are persisted only after the view has received them,
                            // and only on success. An error leaves the stored values as they were.
                            saveInfo(t.data)
                        }
                    })
        }
    }

    override fun loginOut() {
        mModel?.apply {
            loginOut()?.compose(SchedulerUtils.ioToMain())?.subscribe(object : BaseObserver<HttpResult<String>>(mView!!) {

                override fun onError(t: String) {
                    mView?.showError(t)
                }

                override fun onSuccess(t: HttpResult<String>) {
                    // Clear the stored login state
                    var authToken by PStoreUtils("auth-token", "")
                    // Each key is reset to the same value used as its delegate default, so later
                    // reads see the logged-out value whether or not the key was ever written.
                    authToken = ""
                    var userId by PStoreUtils("user_id", -1)
                    userId = -1
                    // The view is notified only after both keys have been reset.
                    mView?.loginOutS("退出成功")
                }
            })
        }
    }


    override fun headUpdate(picturePath: String) {
        mModel?.apply {
            headUpdate(picturePath)?.compose(SchedulerUtils.ioToMain())?.subscribe(object : BaseObserver<HttpResult<Any>>(mView!!, false) {
                override fun onSuccess(t: HttpResult<Any>) {
                    mView?.headUpdate("头像更新成功")
                }

                override fun onError(t: String) {
                    mView?.showError(t)
                }
            })
        }
    }

    /**
     * Each pair declares a PStoreUtils-backed local under a fixed key and then assigns to it, so
     * the value goes through the delegate's setter. The default passed is the same incoming value.
     */
    private fun saveInfo(user: UserInfoB) {
        var mobile by PStoreUtils("user_mobile", user.mobile)
        mobile = user.mobile
        var reviewStatus by PStoreUtils("review_status", user.review_status)
        reviewStatus = user.review_status
        var avatar by PStoreUtils("user_avatar", user.avatar)
        avatar = user.avatar
        var noWord by PStoreUtils("user_no_word", user.user_no_word)
        noWord = user.user_no_word
    }

    override fun createModel(): SetContract.Model? {
        return SetModel()
    }
}
