/*
 * Runs one-tap phone-number login through the SecVerify SDK, and falls back to NoteLoginAct
 * (started with isNote=true) when the SDK is unsupported, when the privacy-grant submission fails
 * or when pre-verification fails. Control moves through chained callbacks: initUi submits the
 * policy grant, its success calls preVerify, and a successful pre-verify registers custom views
 * and UI settings before verify opens the authorisation page. The token from that page goes to
 * tokenToPhone, which posts it to login_miao and writes the returned account fields into
 * PStoreUtils-backed preferences. jgLogin then posts the JPush registration id and uses the stored
 * is_user_id flag to choose between restarting at MainActivity and simply closing.
 */
package com.weldavio.driver.ui.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.jpush.android.api.JPushInterface

import com.google.gson.Gson
import com.mob.MobSDK
import com.mob.OperationCallback
import com.mob.secverify.CustomUIRegister
import com.mob.secverify.CustomViewClickListener
import com.mob.secverify.GetTokenCallback
import com.mob.secverify.OAuthPageEventCallback
import com.mob.secverify.OAuthPageEventCallback.*
import com.mob.secverify.PageCallback
import com.mob.secverify.PreVerifyCallback
import com.mob.secverify.SecVerify
import com.mob.secverify.common.exception.VerifyException
import com.mob.secverify.datatype.VerifyResult
import com.mob.secverify.ui.component.CommonProgressDialog
import com.mob.tools.utils.ResHelper
import com.mob.tools.utils.SharePrefrenceHelper
import com.mob.secverify.UiLocationHelper
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.weldavio.driver.R
import com.weldavio.driver.api.Keyword
import com.weldavio.driver.api.MainApi
import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.ActManager
import com.weldavio.driver.base.BaseAct
import com.weldavio.driver.base.MyApp
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.LoginData
import com.weldavio.driver.ext.showToast
import com.weldavio.driver.net.HttpStatus
import com.weldavio.driver.ui.home.MainActivity
import com.weldavio.driver.utils.CustomizeUtils
import com.weldavio.driver.utils.PStoreUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Hosts the login flow; most of its work happens inside SDK and RxJava callbacks rather than in
 * lifecycle methods.
 */
class LoginAct : BaseAct() {
    /**
     * Read in initData and read again after pre-verify; submitPolicyGrantResult only shows the
     * dialog and pre-verifies while it is true.
     */
    private var isVerifySupport = false
    private var mContext: Context? = null
    private var sharePrefrenceHelper: SharePrefrenceHelper? = null
    /**
     * Set just before SecVerify.verify so the page-open callback can log how many milliseconds the
     * authorisation page took to appear.
     */
    var starttime = 0L
    /**
     * Cleared when preVerify starts and set back to true in both its success and failure
     * callbacks.
     */
    private var isPreVerifyDone = true

    /**
     * When the SDK reports no support, the user is sent straight to SMS login and this activity
     * finishes.
     */
    override fun initData() {
        isVerifySupport = SecVerify.isVerifySupport()
        if (!isVerifySupport) {
            val bundle = Bundle()
            bundle.putBoolean("isNote", true)
            mStartActivity(NoteLoginAct::class.java, bundle)
            finish()
        }
    }

    /**
     * mContext holds this activity so the anonymous grant callback can show the progress dialog on
     * it.
     */
    override fun initUi(saveInstanceState: Bundle?) {
        mContext = this
        submitPolicyGrantResult(true)

    }

    override fun hideInputListener() {}
    /**
     * Supplies the layout id that BaseAct inflates for this screen.
     */
    override fun setLayout(): Int {
        return R.layout.layout_ll
    }

    /**
     * Asks the SDK to close any authorisation page that is still showing.
     */
    override fun initTitle() {
        SecVerify.finishOAuthPage()
    }

    /**
     * preVerify is only reached from this success callback, so no pre-verification runs until the
     * grant submission has completed; a failed submission always leads to SMS login instead.
     */
    private fun submitPolicyGrantResult(flag: Boolean) {
        MobSDK.submitPolicyGrantResult(flag,
            object : OperationCallback<Void>() {
                override fun onComplete(data: Void?) {
                    Log.e("1111", "隐私协议授权结果提交：成功")
                    if (isVerifySupport) {
                        // 显示授权页加载过程的进度条
                        CommonProgressDialog.showProgressDialog(mContext)
                        preVerify()
                    }
                }

                override fun onFailure(t: Throwable) {
                    Log.e("失败", "所我哦", t)
                    Log.d("TAG", "隐私协议授权结果提交：失败")
                    val bundle = Bundle()
                    bundle.putBoolean("isNote", true)
                    mStartActivity(NoteLoginAct::class.java, bundle)
                    finish()

                }
            })
    }

    /**
     * 预登录
     */
    private fun preVerify() {
        isPreVerifyDone = false
        // 10000 ms gives the SDK calls that follow a ten-second limit.
        SecVerify.setTimeOut(10000)
        SecVerify.preVerify(object : PreVerifyCallback() {
            override fun onComplete(data: Void?) {
                Log.e("预登录成功", "hhhhh")
                // 预登录成功
                isPreVerifyDone = true
                if (!isPreVerifyDone) {
                    Toast.makeText(this@LoginAct, "请等待预登录完成", Toast.LENGTH_SHORT).show()
                    return
                }
                // Custom views and UI settings are registered before verify so the authorisation
                // page is built with them. With auto-finish off, the page stays open after a token
                // arrives, and the result paths in tokenToPhone and jgLogin close it with
                // finishOAuthPage.
                addCustomView()
                customizeUi()
                SecVerify.autoFinishOAuthPage(false)
                // Support is checked again after pre-verify; if it is now false, the user falls
                // back to SMS login and sees a toast.
                isVerifySupport = SecVerify.isVerifySupport()
                if (isVerifySupport) {
                    verify()
                } else {
                    val bundle = Bundle()
                    bundle.putBoolean("isNote", true)
                    mStartActivity(NoteLoginAct::class.java, bundle)
                    finish()
                    showToast(this@LoginAct, "当前环境不支持")
                }
            }

            // A pre-verification failure is logged, the progress dialog shown before preVerify is
            // dismissed and the user falls back to SMS login.
            override fun onFailure(e: VerifyException?) {
                isPreVerifyDone = true
                CommonProgressDialog.dismissProgressDialog()
                val bundle = Bundle()
                bundle.putBoolean("isNote", true)
                mStartActivity(NoteLoginAct::class.java, bundle)
                finish()
                // 预登录失败，记录失败信息，可提示或者打印辅助日志
                val cause = e?.cause?.message
                Log.e("预登录失败", "preVerify failed", e)
                val s = "错误码: " + e!!.code + "\n错误信息: " + e.message

                Log.e(
                    "TAG",
                    if (!TextUtils.isEmpty(cause)) "$s\n详细信息: $cause" else s
                )
            }
        })
    }

    /**
     * Registers two groups of views: the body views from CustomizeUtils with click code 0, and a
     * title-bar text view with click code 2. Those codes pick the branch in
     * CustomViewClickCallback.onClick, so tapping the title-bar text opens NoteLoginAct.
     */
    private fun addCustomView() {
        //添加自定义View
        CustomUIRegister.addCustomizedUi(
            CustomizeUtils.buildCustomView(MobSDK.getContext()),
            CustomViewClickCallback(0)
        )
        // 添加标题栏customized ui
        val titleUI: MutableList<View> = ArrayList()
        val textView = TextView(MobSDK.getContext())
        textView.text = "切换手机号"
        textView.setId(R.id.customized_view_id_div)
        textView.setTextColor(Color.GRAY)
        textView.setTextSize(15f)
        // The 275dp left margin is converted to
        // pixels for this screen's density.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        // For example, at a screen density of 3.0, 275 dp becomes 825 px.
        layoutParams.leftMargin = ResHelper.dipToPx(this, 275)
        textView.layoutParams = layoutParams
        titleUI.add(textView)
        CustomUIRegister.addTitleBarCustomizedUi(
            titleUI,
            CustomViewClickCallback(2)
        )
    }

    private fun customizeUi() {
        SecVerify.setUiSettings(CustomizeUtils.customizeUi())
    }

    /**
     * Registers the page event callbacks first and then starts the page, so the page-open and
     * close events can reach them. Apart from the page-open handler, these callbacks only log.
     */
    private fun verify() {

        SecVerify.OtherOAuthPageCallBack(object : OAuthPageEventCallback {
            override fun initCallback(callback: OAuthPageEventResultCallback) {
                //拉授权页-授权页面打开时的回调
                callback.pageOpenCallback(object : PageOpenedCallback {
                    override fun handle() {
                        // Once the SDK page is on screen, this activity is finished through
                        // ActManager and the progress dialog is removed; the callbacks registered
                        // below still run on this instance.
                        ActManager.getInstance()?.finish(LoginAct::class.java)
                        CommonProgressDialog.dismissProgressDialog()
                        Log.e(
                            "授权页面打开回调",
                            (System.currentTimeMillis() - starttime).toString() + "ms is the time pageOpen take "
                        )
                        Log.i("TAG", System.currentTimeMillis().toString() + " pageOpened")
                        Log.e(
                            "TAG",
                            (System.currentTimeMillis() - starttime).toString() + "ms is the time pageOpen take "
                        )
                    }
                })

                //拉授权页-授权页面登录按钮点击事件回调
                callback.loginBtnClickedCallback(object : LoginBtnClickedCallback {
                    override fun handle() {
                        Log.e(
                            "点击登录按钮回调",
                            System.currentTimeMillis().toString() + " loginBtnClicked"
                        )
                        Log.i("TAG", System.currentTimeMillis().toString() + " loginBtnClicked")
                    }
                })

                //拉授权页-授权页面协议页面关闭回调
                callback.agreementPageClosedCallback(object : AgreementPageClosedCallback {
                    override fun handle() {
                        Log.e(
                            "隐私协议页面关闭回调",
                            System.currentTimeMillis().toString() + " agreementPageClosed"
                        )
                        Log.i("TAG", System.currentTimeMillis().toString() + " agreementPageClosed")
                    }
                })

                //拉授权页-授权页面处于运营商协议页面回调
                callback.agreementPageOpenedCallback(object : AgreementClickedCallback {
                    override fun handle() {
                        Log.e(
                            "点击运营商隐私协议回调",
                            System.currentTimeMillis().toString() + " agreementPageOpened"
                        )
                        Log.i("TAG", System.currentTimeMillis().toString() + " agreementPageOpened")
                    }
                })

                //拉授权页-自定义协议一的点击回调
                callback.cusAgreement1ClickedCallback(object : CusAgreement1ClickedCallback {
                    override fun handle() {
                        Log.e(
                            "点击自定义隐私协议一回调",
                            System.currentTimeMillis()
                                .toString() + " cusAgreement1ClickedCallback"
                        )
                        Log.i("TAG", System.currentTimeMillis().toString() + " cusAgreement1ClickedCallback")
                    }
                })

                //拉授权页-自定义协议二的点击回调
                callback.cusAgreement2ClickedCallback(object : CusAgreement2ClickedCallback {
                    override fun handle() {
                        Log.i("TAG", System.currentTimeMillis().toString() + " cusAgreement2ClickedCallback")
                        Log.e(
                            "点击自定义隐私协议二回调",
                            System.currentTimeMillis()
                                .toString() + " cusAgreement2ClickedCallback"
                        )
                    }
                })

                //拉授权页-复选框状态改变回调
                callback.checkboxStatusChangedCallback(object : CheckboxStatusChangedCallback {
                    override fun handle(b: Boolean) {
                        Log.e(
                            "复选框状态修改回调",
                            System.currentTimeMillis().toString() + " current status is " + b
                        )
                        Log.i(
                            "TAG",
                            System.currentTimeMillis().toString() + " current status is " + b
                        )
                    }
                })


                //拉授权页-授权页面关闭回调
                callback.pageCloseCallback(object : PageClosedCallback {
                    override fun handle() {
                        Log.i("TAG", System.currentTimeMillis().toString() + " pageClosed")
                        Log.e(
                            "授权页面关闭回调",
                            System.currentTimeMillis().toString() + " pageClosed"
                        )
                        // When the page closes, logs every rectangle that UiLocationHelper
                        // recorded for each view key, skipping null or empty lists.
                        val helper = UiLocationHelper.getInstance()
                        val viewLocations = helper.viewLocations
                        if (viewLocations != null) {
                            for (key in viewLocations.keys) {
                                val locations = viewLocations[key]
                                if (locations != null && locations.size > 0) {
                                    for (rect in locations) {
                                        Log.i("TAG", rect.toString() + " xywh")
                                    }
                                }
                            }
                        }
                    }
                })
            }
        })
        // Taken right before the request, so the page-open log measures the time from this request
        // to the page appearing.
        starttime = System.currentTimeMillis()
        SecVerify.verify(object : PageCallback {
            override fun pageCallback(code: Int, result: String?) {
                Log.e("TAG", "$code $result")
                Log.e("TAG", "$code $result")
                Log.e("错误信息为：：", "$code $result")
                // Every page callback code except 6119140 removes the progress dialog; for that
                // one code the dialog stays up.
                if (code != 6119140) {
                    CommonProgressDialog.dismissProgressDialog()
                    Log.e("错误信息为：：", "$code $result")
                }

            }
        }, object : GetTokenCallback() {
            override fun onComplete(data: VerifyResult) {
                // 获取登录信息成功后的回调，用token换取手机号
                Log.e("获取授权码成功111111，", "opToken received")
                // A successful token result is passed on to be exchanged for the account on the
                // server.
                tokenToPhone(data)
            }

            override fun onFailure(e: VerifyException) {
                // On token failure only the authorisation page is closed; nothing here moves the
                // user to another login screen.
                SecVerify.finishOAuthPage()
                Log.e("失败了", "onFailure: ", e)
                // 授权页登录失败的回调
            }
        })
    }

    /**
     * 把token转手机号
     * @param data VerifyResult
     */
    private fun tokenToPhone(data: VerifyResult) {
        // Builds the JSON body from the SDK result. If a put throws, the fields added before it
        // are still sent.
        val jsonObject = JSONObject()

        try {
            jsonObject.put("opToken", data.opToken)
            jsonObject.put("token", data.token)
            jsonObject.put("operator", data.operator)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // A new Retrofit client is built for each call, with the base URL from MainRetrofit, the
        // RxJava2 call adapter and the Gson converter.
        val apiClient = Retrofit.Builder()
            .baseUrl(MainRetrofit.baseUrl()) //自己的服务器地址
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) //使用RXjava时需要加上
            .addConverterFactory(GsonConverterFactory.create()).build().create(MainApi::class.java)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json"),
            jsonObject.toString()
        )
        // The request runs on the IO scheduler and results are observed on the main thread, so
        // finish and the SDK page calls happen on the UI thread.
        apiClient.login_miao(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(beans: ResponseBody) {
                    try {
                        // The body is read once as a string; an empty body neither stores anything
                        // nor closes any screen.
                        val string = beans.string()
                        if (!TextUtils.isEmpty(string)) {
                            val json = JSONObject(string)
                            // Success means resid equals HttpStatus.SUCCESS, and then the data
                            // field is parsed into LoginData. Any other resid closes both screens,
                            // and so does any parse exception in the catch below.
                            if (json.getInt("resid") == HttpStatus.SUCCESS) {
                                val loginData =
                                    Gson().fromJson(json.getString("data"), LoginData::class.java)
                                // Each PStoreUtils delegate is bound to a key with a default, and
                                // assigning the property writes the value under that key.
                                var authToken by PStoreUtils("auth-token", loginData.auth_token)
                                authToken = loginData.auth_token
                                var isPassword by PStoreUtils("is_pawess", loginData.is_password)
                                isPassword = loginData.is_password
                                var accountMobile by PStoreUtils("user_mobile", loginData.no_hide_mobile)
                                var savedMobile by PStoreUtils("mobile", loginData.no_hide_mobile)
                                accountMobile = loginData.no_hide_mobile
                                savedMobile = loginData.no_hide_mobile
                                var userId by PStoreUtils("user_id", loginData.user_id)
                                userId = loginData.user_id
                                var userAuth by PStoreUtils("user_auth", loginData.user_identity)
                                userAuth = loginData.user_identity
                                var we_chat by PStoreUtils("we_chat", false)
                                we_chat = true
                                // on_user_id holds the last logged-in user, with 0 meaning none.
                                // For example, with 12 stored and a login as 34, is_user_id
                                // becomes true and 34 is stored; a second login as 34 sets it
                                // false. When the stored value is 0, only the id is stored and
                                // is_user_id keeps its earlier value.
                                var onuserid by PStoreUtils("on_user_id", 0)
                                if (onuserid == 0) {
                                    Log.e("我走这里111：","aaaa")
                                    onuserid = loginData.user_id
                                } else if (onuserid != loginData.user_id) {
                                    Log.e("我走这里111：","bbbb")
                                    var isuserid by PStoreUtils("is_user_id", false)
                                    isuserid = true
                                    onuserid = loginData.user_id
                                } else {
                                    var isuserid by PStoreUtils("is_user_id", false)
                                    isuserid = false
                                }
                                // The push registration runs only after all login fields have been
                                // written.
                                jgLogin()
                            } else {
                                finish()
                                SecVerify.finishOAuthPage()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        finish()
                        SecVerify.finishOAuthPage()
                    }
                }

                // A network or HTTP error closes the SDK page and this activity.
                override fun onError(e: Throwable) {
                    SecVerify.finishOAuthPage()
                    finish()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Posts the JPush registration id to jPushToken. The content of the response is not inspected,
     * so any delivered result counts as a successful login.
     */
    private fun jgLogin() {
        // The id is sent as returned, with no check for empty.
        val regId = JPushInterface.getRegistrationID(this)
        val jsonObject = JSONObject()

        try {
            jsonObject.put("reg_id", regId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val apiClient = Retrofit.Builder()
            .baseUrl(MainRetrofit.baseUrl()) //自己的服务器地址
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) //使用RXjava时需要加上
            .addConverterFactory(GsonConverterFactory.create()).build().create(MainApi::class.java)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json"),
            jsonObject.toString()
        )
        apiClient.jPushToken(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<HttpResult<Any>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(beans: HttpResult<Any>) {
                    try {
                        showToast(this@LoginAct, "登录成功")
                        Keyword.ISNOTE = true
                        // When the account differs from the previous one, MainActivity is started,
                        // Keyword.ISMINE is set and ActManager.finishAll is called. Otherwise this
                        // screen just closes and control returns to whatever lies beneath it.
                        val isuserid by PStoreUtils("is_user_id", false)
                        if (isuserid) {
                            mStartActivity(MainActivity::class.java)
                            Keyword.ISMINE = true
                            ActManager.getInstance()?.finishAll()
                            SecVerify.finishOAuthPage()
                        } else {
                            finish()
                            SecVerify.finishOAuthPage()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        finish()
                    }
                }

                override fun onError(e: Throwable) {
                    SecVerify.finishOAuthPage()
                    finish()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Customized View点击事件的回调，可根据控件的id分别处理点击事件
     */
    private class CustomViewClickCallback(private val customUI: Int) : CustomViewClickListener {

        /**
         * Every path except the early return in branch 4 ends by dismissing the progress dialog.
         */
        override fun onClick(v: View) {
            if (customUI == 0) {
                if (v.id == R.id.customized_btn_id_1) {
                    // MyApp.api must be initialised before this click.
                    if (!MyApp.api.isWXAppInstalled) {
                        //提醒用户没有安装微信
                        Toast.makeText(
                            MobSDK.getContext(),
                            "您的设备未安装微信客户端",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // Sends a SendAuth request through MyApp.api; the reply is not handled in
                        // this class.
                        val req = SendAuth.Req()
                        req.scope = "snsapi_userinfo"
                        req.state = "wechat_sdk_demo_test"
                        MyApp.api.sendReq(req)
                    }
                } else if (v.id == R.id.customized_btn_id_3) {
                    // Opens account login on top of the SDK page without closing it.
                    val intent = Intent(MobSDK.getContext(), AccountLoginAct::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    MobSDK.getContext().startActivity(intent)
                } else if (v.id == R.id.customized_btn_id_4) {
                    // Read from preferences with a default of false, so fingerprint login opens
                    // only after the user has turned it on.
                    val fingerprintState by PStoreUtils("fingerprint_state", false) //是否开启了指纹登录
                    if (fingerprintState){
                        val intent = Intent(MobSDK.getContext(), FingerLoginAct::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        MobSDK.getContext().startActivity(intent)
                    }else{
                        Toast.makeText(MobSDK.getContext(), "你还未开启指纹登录，请登录后前往“设置>指纹登录”开启", Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (customUI == 1) {
                // 关闭当前授权页
                ActManager.getInstance()?.finish(LoginAct::class.java)
                // Closes both this activity, if ActManager still holds it, and the SDK page.
                SecVerify.finishOAuthPage()
            } else if (customUI == 4) {
                // 点击自定义视图时保留加载框
                if (v.id != R.id.customized_btn_id_1 && v.id == R.id.customized_view_id) {
                    // This return happens only when the clicked view is customized_view_id, which
                    // leaves the progress dialog showing.
                    return
                }
            } else if (customUI == 2) {
                // Opens SMS login for the switch-number text on the title bar; the SDK page is not
                // closed here.
                val intent = Intent(MobSDK.getContext(), NoteLoginAct::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                MobSDK.getContext().startActivity(intent)
            }
            CommonProgressDialog.dismissProgressDialog()
        }


    }


}
