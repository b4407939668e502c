/*
 * Settings screen that asks the presenter for the user profile on start, then draws the avatar and
 * an authentication badge chosen from user_identity and company_type. A list of setting rows sends
 * each tap, by row position, to password change, fingerprint setup, an update check or a cache
 * message. The update check compares the installed version name with the server's and, once
 * confirmed, streams the download into the dialog's progress bar before installing it. A newly
 * picked avatar returns through onActivityResult to the presenter, whose headUpdate callback
 * fetches the profile again so the header redraws.
 */
package com.weldavio.driver.ui.set

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.bumptech.glide.Glide
import com.weldavio.driver.R
import com.weldavio.driver.ada.SetLineAda
import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseMvpRecycleAct
import com.weldavio.driver.bean.AppInfoB
import com.weldavio.driver.bean.Data
import com.weldavio.driver.bean.UserInfoB
import com.weldavio.driver.contract.GeneralV
import com.weldavio.driver.contract.SetContract
import com.weldavio.driver.net.FileDownload
import com.weldavio.driver.net.down.DownloadProgressHandler
import com.weldavio.driver.presenter.SetPresenter
import com.weldavio.driver.ui.me.AuthDriverAct
import com.weldavio.driver.utils.AppUtils
import com.weldavio.driver.widget.MyDialog
import com.weldavio.driver.widget.RecycleViewDivider
import com.weldavio.driver.widget.TitleBar
import com.weldavio.driver.widget.im_select.PictureSelector
import kotlinx.android.synthetic.main.act_setting.*

import java.io.File

class SettingAct : BaseMvpRecycleAct<SetContract.View, SetContract.Presenter>(), SetContract.View, View.OnClickListener {
    var lineAda: SetLineAda? = null
    private var dialog: MyDialog? = null
    override fun downApp() {
    }

    /**
     * Called after the avatar upload succeeds; fetching the profile again reloads the new avatar
     * URL through userInfo.
     */
    override fun headUpdate(data: String) {
        showMsg(data)
        mPresenter?.getUserInfo()
    }


    override fun checkUpdate(appInfo: AppInfoB) {
        // substring(1) drops the first character of the server value, so "v1.2.0" is compared as
        // "1.2.0"; any inequality, not only a newer server version, opens the dialog.
        if (AppUtils.getVerName(this) != appInfo.version_number.substring(1)) {
            // Stored in a field because the cancel, ok and download callbacks below reach the
            // dialog through it.
            dialog = MyDialog(this)
                    .setContentText("发现新版本：" + appInfo.version_number)
                    .setTitleText(appInfo.comment)
                    .setCancelListening(View.OnClickListener { dialog?.dismissDialog() })
                    .setOkListening(View.OnClickListener {
                        // Progress, completion and error all arrive through this handler; progress
                        // is passed straight to the dialog's bar.
                        FileDownload.downloadFile(MainRetrofit.service.downApp("android", "ky"), "ynw.apk", object : DownloadProgressHandler() {
                            override fun onProgress(progress: Int, bytesRead: Long, contentLength: Long) {
                                dialog?.setDownProBarSize(progress)
                            }

                            override fun onCompleted(file: File?) {
                                AppUtils.installApp(file!!, this@SettingAct)
                            }

                            override fun onError(e: Throwable?) {
                                // On failure the bar is hidden and the dialog stays open, so the
                                // user can press ok again to retry.
                                dialog?.setDownProBarVisibility(View.GONE)
                                showMsg("下载发生错误，请重试！")
                            }
                        })

                    })
            dialog?.showDialog()
        }

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.head_ic -> selectPicture()
            R.id.out_login_btn -> {
                mPresenter?.loginOut()
            }
            // Company accounts (company_type 10) may not start driver authentication; while
            // userInfo is still null the else branch opens AuthDriverAct.
            R.id.head_auth_tv -> if (userInfo?.company_type == 10) {
                showMsg("您已认证为企业，无法认证司机用户")
            } else {
                mStartActivity(AuthDriverAct::class.java, null)
            }
        }
    }

    fun selectPicture() {
        // Uses request code 21 and two sizes read from dp_220; the result comes back in
        // onActivityResult, which does not check the request code.
        PictureSelector.create(this, 21).selectPicture(true, resources.getDimension(R.dimen.dp_220).toInt(), resources.getDimension(R.dimen.dp_220).toInt(), 1, 1)
    }

    override fun loginOutS(data: String) {
        showMsg(data)
        finish()
    }

    /**
     * Null until the first userInfo callback; onClick reads it for the authentication check.
     */
    var userInfo: UserInfoB? = null
    override fun userInfo(info: UserInfoB) {
        userInfo = info
        Log.e("用户的个人信息：：",info.toString())
        // Header listeners are attached only once a profile has arrived, so a tap on the badge
        // normally sees a filled userInfo.
        head_auth_tv.setOnClickListener(this@SettingAct)
        head_ic.setOnClickListener(this@SettingAct)
        Glide.with(this)
                .load(MainRetrofit.imageHost("https://www.host.example") + info.avatar)
                .centerCrop()
                .into(head_ic)
        edit_head_ic.visibility = View.GONE

        var msg: String
        // "driver" gets the driver badge, "other_user" with company_type 10 gets the company
        // badge, and every other case gets the gray unauthenticated style with the icon hidden.
        when (info.user_identity) {
            "driver" -> {
                msg = getString(R.string.driver_admin)
                head_auth_ll.setBackgroundResource(R.drawable.red_oval_bg)
                head_auth_im.setImageResource(R.mipmap.auth_d)
                head_auth_im.visibility = View.VISIBLE
                head_auth_tv.text = msg
            }
            "other_user" -> {
                if (info.company_type == 10) {
                    msg = getString(R.string.self_admin)
                    head_auth_ll.setBackgroundResource(R.drawable.red_oval_bg)
                    head_auth_im.setImageResource(R.mipmap.auth_c)
                    head_auth_im.visibility = View.VISIBLE
                    head_auth_tv.text = msg
                } else {
                    msg = getString(R.string.none_auth)
                    head_auth_ll.setBackgroundResource(R.drawable.auth_gray_bg)
                    head_auth_im.visibility = View.GONE
                    head_auth_tv.text = msg
                }
            }
            "normal" -> {
                msg = getString(R.string.none_auth)
                head_auth_ll.setBackgroundResource(R.drawable.auth_gray_bg)
                head_auth_im.visibility = View.GONE
                head_auth_tv.text = msg
            }
            else -> {
                msg = getString(R.string.none_auth)
                head_auth_ll.setBackgroundResource(R.drawable.auth_gray_bg)
                head_auth_im.visibility = View.GONE
                head_auth_tv.text = msg
            }
        }


    }

    override fun initUi(savedInstanceState: Bundle?) {
        super.initUi(savedInstanceState)
        // The profile request starts here; the logout button works at once, while the header
        // buttons wait for userInfo.
        mPresenter?.getUserInfo()
        out_login_btn.setOnClickListener(this)
    }

    override fun initData() {
        initRec()
    }

    override fun setLayout(): Int {
        return R.layout.act_setting
    }

    override fun initTitle() {
        TitleBar(this, getString(R.string.set))
                .setLeftIco(R.mipmap.back)
                .setTitleTextLeft(getString(R.string.cancel))
                .setLeftIcoListening(View.OnClickListener { finish() })
    }


    private fun initRec() {
        lineAda = SetLineAda(this, Data.getSetLine(this), object : GeneralV<View, Int> {
            override fun backData(t: View) {
            }

            override fun backDataId(t: View, v: Int) {
                // Values are positions in the Data.getSetLine list; position 3 only shows a
                // message.
                when (v) {
                    0 -> mStartActivity(UpdatePwdAct::class.java)
                    1 -> mStartActivity(FingerprintAct::class.java)
                    2 -> mPresenter?.checkUpdate()
                    3 -> showMsg("已清除缓存数据")
                }
            }

        })
        // Nested scrolling is turned off below so the list scrolls together with its parent
        // layout.
        set_line_recycler.layoutManager = LinearLayoutManager(this@SettingAct, LinearLayoutManager.VERTICAL, false)
        set_line_recycler.addItemDecoration(RecycleViewDivider(this, 2, R.dimen.dp_0, R.color.white))
        set_line_recycler.adapter = lineAda
        set_line_recycler.isNestedScrollingEnabled = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored; any OK result that carries data is treated as a
        // picked image.
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        if (data != null) {
            // The image_Path extra is passed on to the presenter unchanged.
            val picturePath = data.getStringExtra("image_Path")
            mPresenter?.headUpdate(picturePath)
        }
    }

    override fun createPresenter(): SetContract.Presenter {
        return SetPresenter()
    }

    override fun onResume() {
        super.onResume()
        // Redraws the rows each time the screen comes back to the front, for example after a child
        // settings screen closes.
        lineAda?.notifyDataSetChanged()
    }

}
