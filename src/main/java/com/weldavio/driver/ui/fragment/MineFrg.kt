/*
 * Runs the "mine" settings screen of the driver app: a profile header, a settings list and a row
 * of buttons, each tap going either to another screen or to the SetContract presenter. Presenter
 * callbacks (userInfo, loginOutS, checkUpdate, headUpdate) repaint the header or open the update
 * dialog. Login state comes from AccountUtil, and the login button's text also serves as the
 * on-screen state that onClick tests. A new avatar goes from head_ic tap to selectPicture, then
 * onActivityResult, presenter headUpdate, the headUpdate callback and getUserInfo, and finally
 * userInfo reloads the image.
 */
package com.weldavio.driver.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.bumptech.glide.Glide
import com.weldavio.driver.R
import com.weldavio.driver.ada.SetLineAda
import com.weldavio.driver.api.Keyword
import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseMvpRecycleFrg
import com.weldavio.driver.bean.AppInfoB
import com.weldavio.driver.bean.Data
import com.weldavio.driver.bean.UserInfoB
import com.weldavio.driver.contract.GeneralV
import com.weldavio.driver.contract.SetContract
import com.weldavio.driver.net.FileDownload
import com.weldavio.driver.net.down.DownloadProgressHandler
import com.weldavio.driver.presenter.SetPresenter
import com.weldavio.driver.ui.general.MyWebAct
import com.weldavio.driver.ui.login.LoginAct
import com.weldavio.driver.ui.me.AuthDriverAct
import com.weldavio.driver.ui.me.CarMeMessageAct
import com.weldavio.driver.ui.set.AccountCloseAct
import com.weldavio.driver.ui.set.FingerprintAct
import com.weldavio.driver.ui.set.UpdatePwdAct
import com.weldavio.driver.utils.AccountUtil
import com.weldavio.driver.utils.AppUtils
import com.weldavio.driver.widget.MyDialog
import com.weldavio.driver.widget.RecycleViewDivider
import com.weldavio.driver.widget.TitleBars
import com.weldavio.driver.widget.im_select.PictureSelector
import kotlinx.android.synthetic.main.fragment_mine_frg.*

import java.io.File

class MineFrg : BaseMvpRecycleFrg<SetContract.View, SetContract.Presenter>(), SetContract.View, View.OnClickListener {

    override fun downApp() {

    }

    override fun createPresenter(): SetContract.Presenter = SetPresenter()
    /**
     * Read only in initUi, so it must be set before the view is built; the default false hides
     * both the vehicle and coal rows.
     */
    var isMei: Boolean = false
    /**
     * Stays null when no activity is attached during initRec; onResume refreshes it through a safe
     * call.
     */
    var lineAda: SetLineAda? = null
    /**
     * Last profile delivered by the presenter; the head_auth_tv click branches on its
     * user_identity, so before the first load that tap does nothing.
     */
    var userInfo: UserInfoB? = null
    /**
     * Kept as a field so the download callbacks can reach the dialog's progress bar after the
     * builder chain returns.
     */
    private var dialog: MyDialog? = null
    override fun setLayout(): Int {
        return R.layout.fragment_mine_frg
    }

    override fun lazyLoad() {
    }

    override fun initUi() {
        super.initUi()
        initTitles()
        head_auth_tv.setOnClickListener(this)

        // Visibility is decided once per view creation; changing isMei later has no effect until
        // initUi runs again.
        if (isMei) {
            set_car_ll.visibility = View.VISIBLE
            set_coal_ll.visibility = View.VISIBLE
        } else {
            set_car_ll.visibility = View.GONE
            set_coal_ll.visibility = View.GONE
        }

        out_login_btn.setOnClickListener(this)
        set_car_ll.setOnClickListener(this)
        set_coal_ll.setOnClickListener(this)
        set_update.setOnClickListener(this)
        clear_cache.setOnClickListener(this)
        user_agreement.setOnClickListener(this)
        privacy_policy.setOnClickListener(this)
        remove_an.setOnClickListener(this)
        head_ic.setOnClickListener(this)
    }

    override fun initData() {
        initRec()
    }

    private fun initRec() {
        // The callback's second argument is the tapped row's index in Data.getSetLine.
        lineAda = activity?.let { SetLineAda(it, Data.getSetLine(it), object : GeneralV<View, Int> {
            override fun backData(t: View) {
            }

            override fun backDataId(t: View, v: Int) {
                // Row 2 (update check) is handled before the login gate, so logged-out users can
                // still check for updates; every other row requires login.
                if (v == 2) {
                    mPresenter?.checkUpdate()//检查更新
                    return
                }
                if (!AccountUtil.checkLogin(activity!!)) {
                    mStartActivity(LoginAct::class.java)
                    return
                }
                when (v) {
                    0 -> 	//修改密码
                        mStartActivity(UpdatePwdAct::class.java)
                    1 -> 	//指纹设置
                        mStartActivity(FingerprintAct::class.java)
                    3 -> 	//清除缓存
                        showMsg("已清除缓存数据")
                }
            }
        }) }
        set_line_recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The divider is built with activity!!, so initRec must only run while the fragment is
        // attached.
        set_line_recycler.addItemDecoration(RecycleViewDivider(activity!!, 2, R.dimen.dp_0, R.color.gray_bg))
        set_line_recycler.adapter = lineAda
        set_line_recycler.isNestedScrollingEnabled = false
    }

    private fun initTitles() {}

    //打开图片选择，请求码21，结果在onActivityResult中上传头像
    fun selectPicture() {
        // The picker's result comes back in onActivityResult, which reads the chosen file from the
        // image_Path extra.
        PictureSelector.create(this, 21)
                .selectPicture(true, resources.getDimension(R.dimen.dp_220).toInt(), resources.getDimension(R.dimen.dp_220).toInt(), 1, 1)
    }


    override fun initTitle(view: View) {
        TitleBars(view, getString(R.string.mine))
    }

    /**
     * Resets the header to the logged-out look; setting the button text to 登录 makes the next tap
     * open LoginAct instead of logging out.
     */
    override fun loginOutS(data: String) {
        showMsg(data)
        out_login_btn.text = "登录"
        // An avatar still loading must not replace the gray head after logout.
        Glide.with(this).clear(head_ic)
        head_ic.setImageResource(R.mipmap.gray_head_ic)
        edit_head_ic.visibility = View.VISIBLE
        head_auth_tv.text = "司机认证 >"
        head_auth_ll.setBackgroundResource(R.drawable.auth_gray_bg)
        head_auth_im.visibility = View.GONE
    }

    /**
     * Fills the header from the profile: the avatar URL is the image host string followed by
     * info.avatar, and user_identity picks the badge text, background and icon.
     */
    override fun userInfo(info: UserInfoB) {
        userInfo = info
        Log.e("用户的个人信息：：", info.toString())
        Glide.with(this).load(MainRetrofit.imageHost("https://www.coalsite.example") + info.avatar).centerCrop().into(head_ic)
        edit_head_ic.visibility = View.GONE
        // Remains null for any identity not listed below, and setting null text on a TextView
        // shows an empty label.
        var authStatus: String? = null
        when (info.user_identity) {
            "driver" -> {
                authStatus = getString(R.string.driver_admin)
                head_auth_ll.setBackgroundResource(R.drawable.red_oval_bg)
                head_auth_im.setImageResource(R.mipmap.auth_d)
                head_auth_im.visibility = View.VISIBLE
            }
            "normal" -> {
                authStatus = "司机认证 >"
                head_auth_ll.setBackgroundResource(R.drawable.auth_gray_bg)
                head_auth_im.visibility = View.GONE
            }
            "other_user" -> {
                // Every company type gets the same red background and auth_c icon; only type 10
                // gets the self_admin string, and any other type shows 企业用户.
                when (info.company_type) {
                    10 -> {
                        authStatus = getString(R.string.self_admin)
                        head_auth_ll.setBackgroundResource(R.drawable.red_oval_bg)
                        head_auth_im.setImageResource(R.mipmap.auth_c)
                        head_auth_im.visibility = View.VISIBLE

                    }
                    else -> {
                        head_auth_ll.setBackgroundResource(R.drawable.red_oval_bg)
                        head_auth_im.visibility = View.VISIBLE
                        head_auth_im.setImageResource(R.mipmap.auth_c)
                        authStatus = "企业用户"

                    }
                }
            }
            "xxb_user" -> {
                head_auth_ll.setBackgroundResource(R.drawable.red_oval_bg)
                head_auth_im.visibility = View.VISIBLE
                head_auth_im.setImageResource(R.mipmap.information_img)
                authStatus = "信息部用户"

            }
            "mk_user" -> {
                head_auth_ll.setBackgroundResource(R.drawable.red_oval_bg)
                head_auth_im.visibility = View.VISIBLE
                head_auth_im.setImageResource(R.mipmap.coal_img)
                authStatus = "煤矿用户"

            }
            else -> {

            }
        }
        // Applied after the when so each branch only has to choose the text.
        head_auth_tv.text = authStatus
    }

    override fun checkUpdate(appInfo: AppInfoB) {
        val verName = activity?.let { AppUtils.getVerName(it) }
        // The first character of the server version is dropped before comparing, e.g. V2.0.1
        // becomes 2.0.1; any mismatch with the installed version name, older or newer, opens the
        // dialog.
        if (verName != appInfo.version_number.substring(1)) {
            // When the fragment is detached, dialog stays null and showDialog below does nothing.
            dialog = activity?.let {
                MyDialog(it)
                        .setContentText("发现新版本：" + appInfo.version_number)
                        .setTitleText(appInfo.comment)
                        .setCancelListening( View.OnClickListener {
                            dialog?.dismissDialog()
                        })
                        .setOkListening( View.OnClickListener {
                            // The APK is fetched from the downApp endpoint with arguments android
                            // and ky and saved as kuaiyun.apk; progress values go straight to the
                            // dialog's bar.
                            FileDownload.downloadFile(MainRetrofit.service.downApp("android", "ky"), "kuaiyun.apk", object : DownloadProgressHandler() {
                                override fun onProgress(progress: Int, bytesRead: Long, contentLength: Long) {
                                    dialog?.setDownProBarSize(progress)
                                }

                                override fun onError(e: Throwable?) {
                                    // On error only the progress bar is hidden, and the dialog
                                    // stays open so the user can press OK again.
                                    dialog?.setDownProBarVisibility(View.GONE)
                                    showMsg("下载发生错误，请重试！")
                                }

                                override fun onCompleted(file: File?) {
                                    // Installation needs a live activity; if the fragment has
                                    // detached by the time the download finishes, the file is not
                                    // installed.
                                    activity?.let { AppUtils.installApp(file!!, it) }
                                }

                            })
                        })
            }
            dialog?.showDialog()
        }
    }

    /**
     * Called after the avatar upload succeeds; fetching the profile again makes userInfo load the
     * new avatar into head_ic.
     */
    override fun headUpdate(data: String) {
        showMsg(data)
        mPresenter?.getUserInfo()
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.out_login_btn -> {//登录  退出
                // The button text is the only login signal here: 退出登录 is set in onResume for
                // logged-in users, and any other text leads to LoginAct.
                if (out_login_btn.text.equals("退出登录")) {
                    mPresenter?.loginOut()
                } else {
                    mStartActivity(LoginAct::class.java)
                }
            }
            R.id.head_auth_tv -> {//身份认证
                if (!AccountUtil.checkLogin(activity!!)) {
                    mStartActivity(LoginAct::class.java)
                    return
                }
                // Only driver and normal identities open AuthDriverAct, passing the identity as
                // type; other identities and a null profile do nothing.
                when(userInfo?.user_identity){
                    "driver"->{
                        val bundle = Bundle()
                        bundle.putString("type", userInfo!!.user_identity)
                        mStartActivity(AuthDriverAct::class.java, bundle)
                    }
                    "normal"->{
                        val bundle = Bundle()
                        bundle.putString("type", userInfo!!.user_identity)
                        mStartActivity(AuthDriverAct::class.java, bundle)
                    }
                }

            }
            R.id.set_car_ll -> {//车辆信息
                if (!AccountUtil.checkLogin(activity!!)) {
                    mStartActivity(LoginAct::class.java)
                    return
                }
                mStartActivity(CarMeMessageAct::class.java)
            }
            R.id.set_coal_ll -> {//仅校验登录
                if (!AccountUtil.checkLogin(activity!!)) {
                    mStartActivity(LoginAct::class.java)
                    return
                }
            }
            R.id.set_update -> {//检查更新
                mPresenter?.checkUpdate()
            }
            R.id.clear_cache -> {//清除缓存
                if (!AccountUtil.checkLogin(activity!!)) {
                    mStartActivity(LoginAct::class.java)
                    return
                }
                showMsg("已清除缓存数据")
            }
            R.id.user_agreement -> {//用户协议
                val bundleUse = Bundle()
                bundleUse.putString("URL", "https://www.coalsite.example/wapp/registration-agreement-app")
                bundleUse.putString("TITLE", "示例网用户协议")
                mStartActivity(MyWebAct::class.java, bundleUse)
            }
            R.id.privacy_policy -> {
                val bundlePri = Bundle()
                bundlePri.putString("URL", "https://www.coalsite.example/privacy-policy")
                bundlePri.putString("TITLE", "示例网隐私政策")
                mStartActivity(MyWebAct::class.java, bundlePri)
            }
            R.id.remove_an -> {//注销账号
                if (!AccountUtil.checkLogin(activity!!)) {
                    mStartActivity(LoginAct::class.java)
                    return
                }
                mStartActivity(AccountCloseAct::class.java)
            }
            R.id.head_ic -> {//头像
                if (!AccountUtil.checkLogin(activity!!)) {
                    mStartActivity(LoginAct::class.java)
                    return
                }
                selectPicture()
            }
        }
    }

    /**
     * The request code is only logged, so any RESULT_OK result with data is treated as a chosen
     * avatar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e(requestCode.toString() + "------", resultCode.toString())
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The image_Path extra is passed to the presenter, which uploads it and answers
                // through headUpdate.
                var imgPath = data.getStringExtra("image_Path")
                mPresenter?.headUpdate(imgPath)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The whole refresh depends on Keyword.UPLOADING; when it is false, returning to this
        // screen leaves the header and button as they were.
        if (Keyword.UPLOADING) {
            // Logged-out users get the same gray header that loginOutS sets, so both paths produce
            // the same look.
            if (!AccountUtil.checkLogin(activity!!)) {
                //用户未登录
                out_login_btn.text = "登录"
                head_auth_tv.text = "司机认证 >"
                head_ic.setImageResource(R.mipmap.gray_head_ic)
                edit_head_ic.visibility = View.VISIBLE
                head_auth_ll.setBackgroundResource(R.drawable.auth_gray_bg)
                head_auth_im.visibility = View.GONE
            } else {
                out_login_btn.text = "退出登录"
            }
            // Checked again after the branch above so the profile is requested only for logged-in
            // users; the result arrives later in userInfo.
            if (activity?.let { AccountUtil.checkLogin(it) }!!) {
                mPresenter?.getUserInfo()//获取用户信息
            }
            // Redraws the settings rows so they match the current login state.
            lineAda?.notifyDataSetChanged()
        }

    }

}
