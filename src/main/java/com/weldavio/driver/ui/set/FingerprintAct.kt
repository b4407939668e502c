/*
 * Provides a screen where the user turns fingerprint login on or off. initUi wires the click
 * listeners, builds the agreement text with a tappable link, and, from Android M up, creates the
 * biometric manager and draws the current state with fingerState, which reads the persisted
 * "fingerprint_state" flag. Tapping start_finger requires the agreement image to be checked and
 * fingerprints to be enrolled. It then either authenticates and stores the password, encrypted
 * with the returned cipher, plus its IV in ACache before setting the flag, or asks for
 * confirmation and clears the flag. Every change to the flag is followed by fingerState to redraw
 * the buttons and tips.
 */
package com.weldavio.driver.ui.set

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.hardware.biometrics.BiometricPrompt
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Toast

import com.weldavio.driver.R
import com.weldavio.driver.base.BaseAct
import com.weldavio.driver.base.MyApp
import com.weldavio.driver.ui.general.MyWebAct
import com.weldavio.driver.utils.GeneralV
import com.weldavio.driver.utils.PStoreUtils
import com.weldavio.driver.utils.fingerprint.ACache
import com.weldavio.driver.utils.fingerprint.BiometricPromptManager
import com.weldavio.driver.widget.TitleBar
import com.weldavio.driver.widget.pop.TipDialog

import kotlinx.android.synthetic.main.fingerprint_act.*

/**
 *
 *指纹识别
 *
 */
class FingerprintAct : BaseAct(), View.OnClickListener {

    // Stays null below Android M, because initUis only creates it from M up.
    private var mManager: BiometricPromptManager? = null
    private lateinit var mContext: Context
    private var aCache: ACache? = null
    override fun setLayout(): Int {
        return R.layout.fingerprint_act
    }

    override fun initUi(savedInstanceState: Bundle?) {
        mContext = this
        agree_im.setOnClickListener(this)
        start_finger.setOnClickListener(this)
        // Reads the application context cache that openFingerLogin writes the encrypted password
        // and IV into.
        aCache = ACache.get(MyApp.context)
        initUis()

    }


    private fun initUis() {
        rule_tips.movementMethod = LinkMovementMethod.getInstance()
        // The href is a relative path. setTextLink prefixes it with the portal host when the link
        // is tapped.
        rule_tips.text = setTextLink("已阅读并同意<a color='#4495D5' " + "href='/auth/finger-server" + "'>《指纹服务协议》</a>，指纹仅对本机有效")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mManager = BiometricPromptManager.from(this)

            // Only called here when mManager exists, since fingerState dereferences it with !!.
            fingerState()

        }
    }

    override fun initTitle() {
        TitleBar(this, getString(R.string.fingerprint)).setLeftIco(R.mipmap.back)
                .setTitleTextLeft(getString(R.string.cancel)).setLeftIcoListening(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        finish()
                    }
                })
    }

    // Forwards taps to mListener. updateDrawState only sets the colour and skips the ClickableSpan
    // default, so the link text gets no underline.
    private class Clickable(private val mListener: View.OnClickListener, private val isColor: Boolean, private val vContext: Context) : ClickableSpan() {
        override fun onClick(v: View) {
            mListener.onClick(v)
        }

        @SuppressLint("ResourceAsColor")
        override fun updateDrawState(ds: TextPaint) {
            if (isColor)
                ds.color = vContext.resources.getColor(R.color.blue_rule)
        }
    }


    // Parses the HTML and replaces every URLSpan with a Clickable that opens MyWebAct with the
    // host-prefixed URL and a fixed title. If html is empty, or the parse result is not a
    // SpannableStringBuilder, the raw text is returned wrapped as-is, tags included.
    fun setTextLink(html: String?): SpannableStringBuilder? {
        if (!TextUtils.isEmpty(html)) {
            var htmlString: Spanned? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                htmlString = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
            } else {
                htmlString = Html.fromHtml(html)
            }
            if (htmlString is SpannableStringBuilder) {
                val length = htmlString.length
                // Spans are collected before the loop, so removing and adding spans inside it does
                // not affect the iteration.
                val urls: Array<URLSpan>? = htmlString.getSpans(0, length, URLSpan::class.java)
                if (urls != null && !urls.isEmpty()) {
                    for (url_span in urls) {
                        val start = htmlString.getSpanStart(url_span)
                        val end = htmlString.getSpanEnd(url_span)
                        if (url_span is URLSpan) {
                            val url = url_span.getURL()
                            // The URLSpan is removed first so only the Clickable handles the tap,
                            // not the default browser link.
                            htmlString.removeSpan(url_span)
                            htmlString.setSpan(Clickable(View.OnClickListener {
                                val bundle = Bundle()
                                // For the agreement text, url is "/auth/finger-server", which gets
                                // appended to the portal host.
                                bundle.putString("URL", "https://www.fleet-portal.example" + url)
                                bundle.putString("TITLE", "指纹服务协议")
                                mStartActivity(MyWebAct::class.java, bundle)
                            }, true, this),
                                    start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
                return htmlString
            }
        }
        return SpannableStringBuilder(html)
    }


    // The "close" look appears only when fingerprints are enrolled, the keyguard is secure, and
    // the flag is true. If the flag is true but the device no longer has fingerprints, the "enable
    // now" look is shown instead.
    private fun fingerState() {
        // Delegated property keyed "fingerprint_state" with default false. It is read when the if
        // below evaluates it.
        val fingerprintState by PStoreUtils("fingerprint_state", false)
        if (mManager!!.hasEnrolledFingerprints() && mManager!!.isKeyguardSecure) {
            if (fingerprintState) {//已开启
                tips_center.visibility = View.INVISIBLE
                tips_bottom.visibility = View.INVISIBLE
                start_finger.setBackgroundResource(R.drawable.close_finger_bg)
                start_finger.setTextColor(resources.getColor(R.color.font_pink))
                start_finger.text = "关闭指纹登录"
                tips_center_tv.text = resources.getString(R.string.fingerprint_login_yet_ing)
            } else {
                tips_center.visibility = View.VISIBLE
                tips_bottom.visibility = View.VISIBLE
                start_finger.setBackgroundResource(R.drawable.fingerprint_ing_bg)
                start_finger.setTextColor(resources.getColor(R.color.white))
                start_finger.text = "立即开启"
                tips_center_tv.text = resources.getString(R.string.fingerprint_login_tips)
            }
        } else {//未开通
            tips_center.visibility = View.VISIBLE
            tips_bottom.visibility = View.VISIBLE
            start_finger.setBackgroundResource(R.drawable.fingerprint_ing_bg)
            start_finger.setTextColor(resources.getColor(R.color.white))
            start_finger.text = "立即开启"
            tips_center_tv.text = resources.getString(R.string.fingerprint_login_tips)
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.agree_im -> {
                // The white-dot image means unchecked, so each tap swaps between it and the
                // checked image.
                if (isAgreementUnchecked()) {
                    agree_im.setImageResource(R.mipmap.rule_agree_y)
                } else {
                    agree_im.setImageResource(R.drawable.logistics_white_dot)
                }
            }
            R.id.start_finger -> {
                val fingerprintState by PStoreUtils("fingerprint_state", false)
                if (isAgreementUnchecked()) {
                    Toast.makeText(this, "请同意《指纹服务协议》", Toast.LENGTH_SHORT).show()
                    return
                }
                // Comparing with != true also stops here when mManager is null below Android M.
                // This guarantees a manager for the !! uses in fingerState and openFingerLogin.
                if (mManager?.hasEnrolledFingerprints() != true) {
                    Toast.makeText(this, "请在系统中添加指纹", Toast.LENGTH_SHORT).show()
                    return
                }
                if (!fingerprintState) {//开通
                    val pwd: String by PStoreUtils("pwd", "")
                    openFingerLogin(pwd)
                } else {//关闭
                    TipDialog(mContext as Activity, object : GeneralV<String>() {
                        override fun backData(t: String) {
                            // Assigning through the delegate stores false, so the redraw that
                            // follows shows the "enable now" look.
                            var fingerprintState by PStoreUtils("fingerprint_state", false)
                            fingerprintState = false
                            fingerState()
                        }
                    }, "确定关闭指纹登录？", false)

                }
                // Redraws immediately. The success callbacks in openFingerLogin redraw again after
                // they set the flag.
                fingerState()
            }
        }
    }

    // Judges the checkbox purely by image. The drawable's constantState is compared against a
    // fresh copy of logistics_white_dot, and equality means the agreement is not accepted.
    private fun isAgreementUnchecked(): Boolean {
        val refInImage = agree_im.drawable
        val conSta = refInImage.current.constantState
        val refOfDrawableToCheck = resources.getDrawable(R.drawable.logistics_white_dot)
        val conStaRefDrawable = refOfDrawableToCheck.constantState
        assert(conSta != null)
        return conSta == conStaRefDrawable
    }

    // Does nothing unless isBiometricPromptEnable is true. The pwd argument is the stored "pwd"
    // value, which defaults to "" if nothing was saved.
    private fun openFingerLogin(pwd: String) {
        if (mManager!!.isBiometricPromptEnable) {
            mManager!!.authenticate(false, object : BiometricPromptManager.OnBiometricIdentifyCallback {
                @RequiresApi(Build.VERSION_CODES.M)
                override fun onSucceeded(result: FingerprintManager.AuthenticationResult) {
                    try {
                        val cipher = result.cryptoObject.cipher //从返回值result中把具体的密码对象cipher获取出来
                        val encrypted = cipher.doFinal(pwd.toByteArray()) //通过cipher加密原始密码，doFinal的返回值就是加密后的密码
                        Log.i("test", "设置指纹时保存的加密密码: " + Base64.encodeToString(encrypted, Base64.URL_SAFE))
                        // Stored in URL_SAFE Base64 under "pwdEncode". Whatever reads it back must
                        // decode with the same flag.
                        aCache!!.put("pwdEncode", Base64.encodeToString(encrypted, Base64.URL_SAFE))

                        val iv = cipher.iv //获取加密IV
                        Log.i("test", "设置指纹时保存的加密IV: " + Base64.encodeToString(iv, Base64.URL_SAFE))
                        // The IV is stored because decrypting pwdEncode with this cipher's key
                        // needs the same IV.
                        aCache!!.put("iv", Base64.encodeToString(iv, Base64.URL_SAFE))


                        var fingerprintState by PStoreUtils("fingerprint_state", false)
                        // The flag is set only after both cache writes succeed. Any exception
                        // above skips it, so the state stays off.
                        fingerprintState = true//设置指纹登录状态开启
                        Toast.makeText(mContext, "开通成功", Toast.LENGTH_LONG).show()
                        fingerState()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                @RequiresApi(Build.VERSION_CODES.P)
                override fun onSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    try {
                        val cipher = result.cryptoObject.cipher //从返回值result中把具体的密码对象cipher获取出来
                        val encrypted = cipher.doFinal(pwd.toByteArray()) //通过cipher加密原始密码，doFinal的返回值就是加密后的密码
                        Log.i("test", "设置指纹保存的加密密码: " + Base64.encodeToString(encrypted, Base64.URL_SAFE))
                        aCache!!.put("pwdEncode", Base64.encodeToString(encrypted, Base64.URL_SAFE))

                        val iv = cipher.iv //获取加密IV
                        Log.i("test", "设置指纹保存的加密IV: " + Base64.encodeToString(iv, Base64.URL_SAFE))
                        aCache!!.put("iv", Base64.encodeToString(iv, Base64.URL_SAFE))


                        var fingerprintState by PStoreUtils("fingerprint_state", false)
                        fingerprintState = true//设置指纹登录状态开启
                        Toast.makeText(mContext, "开通成功", Toast.LENGTH_LONG).show()
                        fingerState()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Failure, error, password fallback and cancel all leave the flag and cache
                // untouched, so the screen keeps showing "enable now".
                override fun onFailed() {

                }

                override fun onError(code: Int, reason: String?) {

                }

                override fun onUsePassword() {

                }

                override fun onCancel() {

                }
            })
        }
    }

    override fun hideInputListener() {
    }

    override fun initData() {
    }
}
