/*
 * Logs a driver in by fingerprint or biometric prompt: initData starts authentication, then loads
 * the saved mobile number, so the success callbacks read mobile when they fire. On success, the
 * cipher from the authentication result decrypts a URL-safe Base64 password cached under
 * "pwdEncode", and mobile plus password go to the presenter's login. The presenter's login
 * callback registers the JPush ID through setResId, and resId then picks the next screen. The
 * "more" dialog switches to account login, WeChat authorization or password reset.
 */
package com.weldavio.driver.ui.login

import android.content.Context
import android.hardware.biometrics.BiometricPrompt
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Toast

import cn.jpush.android.api.JPushInterface

import com.mob.secverify.SecVerify
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.weldavio.driver.R
import com.weldavio.driver.api.Keyword
import com.weldavio.driver.base.ActManager
import com.weldavio.driver.base.BaseMvpAct
import com.weldavio.driver.base.MyApp
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.LoginData
import com.weldavio.driver.bean.MoreB
import com.weldavio.driver.contract.LoginContract
import com.weldavio.driver.presenter.LoginPresenter
import com.weldavio.driver.ui.home.MainActivity
import com.weldavio.driver.utils.DataUtils
import com.weldavio.driver.utils.GeneralV
import com.weldavio.driver.utils.PStoreUtils
import com.weldavio.driver.utils.fingerprint.ACache
import com.weldavio.driver.utils.fingerprint.BiometricPromptManager
import com.weldavio.driver.widget.TitleBar
import com.weldavio.driver.widget.pop.MoreDialog

import javax.crypto.Cipher

import kotlin.text.Charsets

import kotlinx.android.synthetic.main.act_finger_login.*

class FingerLoginAct : BaseMvpAct<LoginContract.View, LoginContract.Presenter>(), LoginContract.View, View.OnClickListener {
    // Created in initData; fingerLogin dereferences it with !!, so fingerLogin must not run before
    // initData.
    private var mManager: BiometricPromptManager? = null
    // Stays null until initData reads the stored "mobile" value, which defaults to "".
    var mobile: String? = null
    // Holds the encrypted password under the "pwdEncode" key and is opened with the application
    // context.
    private var aCache: ACache? = null
    private val mContext: Context = this
    override fun setLayout(): Int {
        return R.layout.act_finger_login
    }

    override fun initUi(savedInstanceState: Bundle?) {
        super.initUi(savedInstanceState)
    }

    override fun initData() {
        more_tv.setOnClickListener(this)
        login_im.setOnClickListener(this)
        // Both helpers must be set before fingerLogin, since its callbacks use aCache and its
        // first line uses mManager.
        mManager = BiometricPromptManager.from(this)
        aCache = ACache.get(MyApp.context)
        fingerLogin()
        // A failure while reading the stored value is only printed, leaving mobile null and the
        // account label unchanged.
        try {
            val savedMobile by PStoreUtils("mobile", "")
            mobile=savedMobile
            login_account.text= mobile;
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    override fun createPresenter(): LoginContract.Presenter {
        return LoginPresenter()
    }

    /**
     * 指纹登录
     */
    private fun fingerLogin() {
        // When the manager reports the prompt unavailable, nothing happens; tapping login_im
        // reruns this same check.
        if (mManager!!.isBiometricPromptEnable) {
            mManager!!.authenticate(true, object : BiometricPromptManager.OnBiometricIdentifyCallback {
                override fun onUsePassword() {

                }

                // Success path of the fingerprint API, which needs API 23 or later.
                @RequiresApi(Build.VERSION_CODES.M)
                override fun onSucceeded(result: FingerprintManager.AuthenticationResult) {
                    try {
                        // The cipher comes from the authentication result, so the key is usable
                        // only after the fingerprint is accepted.
                        val cipher: Cipher = result.cryptoObject.cipher
                        val decrypted =
                            cipher.doFinal(Base64.decode(aCache!!.getAsString("pwdEncode"), Base64.URL_SAFE))
                        Log.e("账号为：：", mobile)
                        mPresenter?.login(mobile, decrypted.toString(Charsets.UTF_8))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onError(code: Int, reason: String?) {
                }

                // Success path of BiometricPrompt, which needs API 28 or later; the steps match
                // the fingerprint path.
                @RequiresApi(Build.VERSION_CODES.P)
                override fun onSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    try {
                        val cipher: Cipher = result.cryptoObject.cipher
                        var encryptedPwd = aCache!!.getAsString("pwdEncode");
                        Log.i("test", "获取保存的加密密码: $encryptedPwd")
                        val decrypted =
                            cipher.doFinal(Base64.decode(encryptedPwd, Base64.URL_SAFE))
                        Log.e("账号为：：", mobile)
                        mPresenter?.login(mobile, decrypted.toString(Charsets.UTF_8))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailed() {
                }

                override fun onCancel() {

                }
            })
        }
    }

    override fun initTitle() {
        // The "one-key login" title appears only when SecVerify supports it, but the right
        // listener is attached either way.
        val isSupport = SecVerify.isVerifySupport()
        val title = if (isSupport) "一键登录" else ""
        TitleBar(this, "").setLeftIco(R.mipmap.back)
            .setTitleTextLeft(getString(R.string.cancel)).isCenterTitleBold(true)
            .setTitleRight(title)
            .setRightIcoListening(View.OnClickListener {
                // Closes this screen and the SMS and account login screens through the activity
                // manager.
                ActManager.getInstance()?.finish(FingerLoginAct::class.java)
                ActManager.getInstance()?.finish(NoteLoginAct::class.java)
                ActManager.getInstance()?.finish(AccountLoginAct::class.java)
            })
            .setLeftIcoListening(View.OnClickListener {
                finish()
            })
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.login_im -> {  //指纹
                fingerLogin()
            }
            R.id.more_tv -> {
                // Dialog indexes follow this list's order: 0 opens account login, 1 starts WeChat
                // authorization, 2 opens password reset.
                val getFingerLoginMore: ArrayList<MoreB> = DataUtils.getFingerLoginMore(mContext)
                MoreDialog(mContext, getFingerLoginMore, object : GeneralV<Int>() {
                    override fun backData(index: Int?) {
                        when (index) {
                            0 -> {
                                mStartActivity(AccountLoginAct::class.java)
                            }
                            1 -> {
                                // A WeChat auth request is only sent when the client is installed;
                                // otherwise a toast says it is missing.
                                if (!MyApp.api.isWXAppInstalled) {
                                    Toast.makeText(mContext, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show()
                                } else {
                                    val req = SendAuth.Req()
                                    // The snsapi_userinfo scope asks WeChat for the user's profile
                                    // as well as the login code.
                                    req.scope = "snsapi_userinfo"
                                    req.state = "wechat_sdk_demo_test"
                                    MyApp.api.sendReq(req)
                                }
                            }
                            2 -> {
                                val bundle = Bundle()
                                // Type 0 is passed to ForgetPwdAct as its mode.
                                bundle.putInt("type", 0)
                                mStartActivity(ForgetPwdAct::class.java, bundle)
                            }
                        }
                    }
                })
            }
        }
    }

    // The response body is not used here; a successful login only triggers registration of this
    // device's JPush ID.
    override fun login(data: HttpResult<LoginData>) {
        val registrationID = JPushInterface.getRegistrationID(this)
        mPresenter?.setResId(registrationID)
    }

    // Runs after the presenter has stored the registration ID, which completes the login.
    override fun resId(msg: String) {
        showMsg(getString(R.string.login_succeed))
        // A global flag set before routing, so screens opened next can read it.
        Keyword.ISNOTE = true
        var isuserid by PStoreUtils("is_user_id", false)
        // The stored is_user_id flag decides the route. When true, the main screen opens and the
        // stack is reduced through finishAll(). When false, only the login screens are closed, so
        // control returns to whatever screen opened login.
        if (isuserid) {
            mStartActivity(MainActivity::class.java)
            // Set after MainActivity is requested.
            Keyword.ISMINE = true
            ActManager.getInstance()?.finishAll()
            // Both branches close the SecVerify authorization page in case one-key login had
            // opened it.
            SecVerify.finishOAuthPage()
        } else {
            ActManager.getInstance()!!.finish(LoginAct::class.java)
            ActManager.getInstance()!!.finish(AccountLoginAct::class.java)
            ActManager.getInstance()!!.finish(NoteLoginAct::class.java)
            SecVerify.finishOAuthPage()
            finish()
        }
    }
}
