/*
 * Robolectric tests for fingerprint login: turning it on and off in FingerprintAct, logging in
 * through FingerLoginAct, and that screen's more menu. CryptoKeepingPrompt replaces the biometric
 * prompt shadow and keeps the CryptoObject and callback that the app hands to authenticate.
 * touch() then answers success with that same object, so the app's cipher is used for real. setUp
 * reports detected hardware, enrolled fingerprints and a secure keyguard, so the app's checks pass
 * unless a test changes one of them. The tests confirm that the stored password is not plain
 * Base64 and that a finger login sets the user's token.
 */
package com.weldavio.driver.login

import android.app.KeyguardManager
import android.content.Context
import android.hardware.biometrics.BiometricPrompt
import android.hardware.fingerprint.FingerprintManager
import android.os.CancellationSignal
import android.util.Base64
import android.view.ViewGroup
import com.weldavio.driver.R
import com.weldavio.driver.TestSupport
import com.weldavio.driver.TestSupport.latestDialog
import com.weldavio.driver.TestSupport.prefs
import com.weldavio.driver.TestSupport.server
import com.weldavio.driver.TestSupport.store
import com.weldavio.driver.base.MyApp
import com.weldavio.driver.ui.login.AccountLoginAct
import com.weldavio.driver.ui.login.FingerLoginAct
import com.weldavio.driver.ui.login.ForgetPwdAct
import com.weldavio.driver.ui.set.FingerprintAct
import com.weldavio.driver.utils.fingerprint.ACache
import com.weldavio.stub.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.util.concurrent.Executor

/** Robolectric's prompt shadow, also keeping the CryptoObject the app hands over (its own result drops it). */
@Implements(value = BiometricPrompt::class, minSdk = 28)
class CryptoKeepingPrompt : ShadowBiometricPrompt() {
    /**
     * Records the crypto object and callback before delegating, so the parent shadow still behaves
     * as it normally does.
     */
    @Implementation
    override fun authenticate(crypto: BiometricPrompt.CryptoObject, cancel: CancellationSignal, executor: Executor,
                              callback: BiometricPrompt.AuthenticationCallback) {
        pending = crypto to callback
        super.authenticate(crypto, cancel, executor, callback)
    }

    companion object {
        /**
         * Static, so it is shared by every test in the JVM. setUp clears it, and touch() takes it.
         */
        var pending: Pair<BiometricPrompt.CryptoObject, BiometricPrompt.AuthenticationCallback>? = null
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CryptoKeepingPrompt::class])
class FingerprintTest {
    private val normal = "13800000002"
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.freshApp()
        // Installed for every test, after the app reset.
        AndroidKeyStoreStandIn.install()
        CryptoKeepingPrompt.pending = null
        fingers().setIsHardwareDetected(true)
        fingers().setHasEnrolledFingerprints(true)
        shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsKeyguardSecure(true)
    }

    /**
     * Shadow.extract returns the shadow of the system FingerprintManager, through which the tests
     * set hardware presence and enrolment.
     */
    private fun fingers(): ShadowFingerprintManager = Shadow.extract(app.getSystemService(FingerprintManager::class.java))

    /** The finger on the sensor: the prompt answers success with the app's own crypto object. */
    private fun touch() {
        // The !! throws when no prompt has been started. Clearing pending means every touch needs
        // a fresh authenticate call.
        val (crypto, callback) = CryptoKeepingPrompt.pending!!
        CryptoKeepingPrompt.pending = null
        // AuthenticationResult has no public constructor, so it is built through reflection. It is
        // passed the app's own crypto object and the int shown.
        callback.onAuthenticationSucceeded(ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult::class.java,
            ClassParameter.from(BiometricPrompt.CryptoObject::class.java, crypto), ClassParameter.from(Int::class.javaPrimitiveType, 2)))
        TestSupport.idle()
    }

    @Test
    fun turningOnStoresEncryptedPasswordAndFingerLoginUsesIt() {
        store("mobile", normal)
        store("pwd", "normal123")
        store("is_save_pwd", true)
        val set = open(FingerprintAct::class.java)
        // Without the agreement ticked, the start button only toasts the request to accept the
        // fingerprint service agreement.
        set.tapToast(R.id.start_finger, "请同意《指纹服务协议》")
        set.tap(R.id.agree_im)
        set.tap(R.id.start_finger)
        touch()
        toast("开通成功")
        assertTrue(prefs().getBoolean("fingerprint_state", false))
        // The saved pwdEncode value differs from a plain URL-safe Base64 of the password, which
        // shows that it went through the cipher.
        val encoded = ACache.get(MyApp.context).getAsString("pwdEncode")
        assertNotEquals(Base64.encodeToString("normal123".toByteArray(), Base64.URL_SAFE), encoded)
        assertEquals("关闭指纹登录", set.text(R.id.start_finger))

        // FingerLoginAct shows the saved mobile. A touch then uses the stored password to log in
        // and finishes the screen.
        val login = open(FingerLoginAct::class.java)
        assertEquals(normal, login.text(R.id.login_account))
        touch()
        toast("登录成功")
        assertEquals(server.store().user(normal).token, prefs().getString("auth-token", ""))
        assertTrue(login.isFinishing)
    }

    @Test
    fun turningOffAsksFirstAndTurningOnNeedsEnrolledFinger() {
        store("fingerprint_state", true)
        val set = open(FingerprintAct::class.java)
        assertEquals("关闭指纹登录", set.text(R.id.start_finger))
        set.tap(R.id.agree_im)
        set.tap(R.id.start_finger)
        val dialog = latestDialog()!!
        assertEquals("确定关闭指纹登录？", dialog.findViewById<android.widget.TextView>(R.id.tips_txt).text.toString())
        // The flag stays on while the dialog is open and is cleared only when the close is
        // confirmed.
        assertTrue(prefs().getBoolean("fingerprint_state", false))
        dialog.findViewById<android.view.View>(R.id.confirm_tv).performClick()
        assertFalse(prefs().getBoolean("fingerprint_state", true))
        assertEquals("立即开启", set.text(R.id.start_finger))

        // With no enrolled fingerprint, starting only toasts the request to add one in the system,
        // and no prompt is opened.
        fingers().setHasEnrolledFingerprints(false)
        set.tapToast(R.id.start_finger, "请在系统中添加指纹")
        assertTrue(CryptoKeepingPrompt.pending == null)
    }

    @Test
    fun fingerLoginMoreMenuRows() {
        // WeChat is initialised so that the WeChat row reaches the app-not-installed check.
        MyApp.initWeChat()
        val login = open(FingerLoginAct::class.java)
        fun row(i: Int) {
            login.tap(R.id.more_tv)
            val list = latestDialog()!!.findViewById<ViewGroup>(R.id.list_ll)
            // Rows sit at even child indexes of list_ll, so i * 2 picks row i. Row 0 opens account
            // login, row 1 tries WeChat, row 2 opens the reset screen with type 0.
            list.getChildAt(i * 2).performClick()
            TestSupport.idle()
        }
        row(0)
        assertEquals(AccountLoginAct::class.java.name, login.next()!!.component!!.className)
        row(1)
        toast("您的设备未安装微信客户端")
        row(2)
        val forget = login.next()!!
        assertEquals(ForgetPwdAct::class.java.name, forget.component!!.className)
        assertEquals(0, forget.getIntExtra("type", -1))
    }
}
