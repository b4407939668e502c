/*
 * Shared helpers for the login-package tests, and Robolectric tests of the login flows. The
 * helpers open an activity with extras, type into and tap views, read texts and started intents,
 * and wait for toasts; they also build JSON bodies and register users through the API. tap resets
 * the recorded toasts before each click, so tapToast waits only for a toast caused by that click.
 * The tests cover LoginAct forwarding to SMS login, SMS login with its checks and first-time
 * registration, account login with remembered credentials, and WeChat login fed through the SDK's
 * own message channel.
 */
package com.weldavio.driver.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.mob.secverify.SecVerify
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.weldavio.driver.R
import com.weldavio.driver.TestSupport
import com.weldavio.driver.TestSupport.latestToast
import com.weldavio.driver.TestSupport.prefs
import com.weldavio.driver.TestSupport.server
import com.weldavio.driver.TestSupport.waitUntil
import com.weldavio.driver.api.Keyword
import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.MyApp
import com.weldavio.driver.ui.home.MainActivity
import com.weldavio.driver.ui.login.AccountLoginAct
import com.weldavio.driver.ui.login.ForgetPwdAct
import com.weldavio.driver.ui.login.LoginAct
import com.weldavio.driver.ui.login.NoteLoginAct
import com.weldavio.driver.utils.TimeCounts
import com.weldavio.driver.wxapi.WXEntryActivity
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Int and Boolean extras keep their types, and every other value is passed as its toString().
 * setup() runs the activity through create, start and resume.
 */
internal fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
    val i = Intent(RuntimeEnvironment.getApplication(), cls)
    for ((k, v) in extras) if (v is Int) i.putExtra(k, v) else if (v is Boolean) i.putExtra(k, v) else i.putExtra(k, v.toString())
    return Robolectric.buildActivity(cls, i).setup().get()
}

internal fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)

/**
 * ShadowToast is reset before the click, so an older toast cannot satisfy the wait that follows.
 * Idling afterwards runs the work the click posted.
 */
internal fun Activity.tap(id: Int) {
    ShadowToast.reset()
    findViewById<View>(id).performClick()
    TestSupport.idle()
}

internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * Each call takes the next started intent off the shadow's queue and returns null once the queue
 * is empty, so a second call sees a later intent.
 */
internal fun Activity.next(): Intent? = shadowOf(this).nextStartedActivity

/**
 * Polls until the latest toast equals s. A toast shown earlier with the same text cannot count,
 * because tap cleared it.
 */
internal fun toast(s: String) = waitUntil { latestToast() == s }

internal fun Activity.tapToast(id: Int, s: String) {
    tap(id)
    toast(s)
}

/**
 * mapOf keeps the last value when a key is repeated.
 */
internal fun json(vararg kv: Pair<String, String>): RequestBody =
    RequestBody.create(MediaType.parse("application/json"), JSONObject(mapOf(*kv)).toString())

/** Registers [mobile] through the server's own sign-up calls, so seeded users stay untouched. */
internal fun newUser(mobile: String, pwd: String) {
    // The code is requested with page "sign_up" because lastCode looks codes up by number and
    // page.
    MainRetrofit.service.getCode(json("mobile" to mobile, "page" to "sign_up")).blockingFirst()
    val code = server.lastCode(mobile, "sign_up")
    assertEquals(200, MainRetrofit.service.sign(json("mobile" to mobile, "v_code" to code, "password" to pwd)).blockingFirst().resid)
}

/**
 * Does not wait for the login result, so callers wait for their own toast. savi_pwd_ic is the
 * agreement tick here: without it the login stops at the agreement toast.
 */
internal fun accountLogin(mobile: String, pwd: String): AccountLoginAct {
    val act = open(AccountLoginAct::class.java)
    act.type(R.id.forget_pwd_phone_et, mobile)
    act.type(R.id.et_psw, pwd)
    act.tap(R.id.savi_pwd_ic)
    act.tap(R.id.btn_login)
    return act
}

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val normal = "13800000002"

    @Before
    fun setUp() = TestSupport.freshApp()

    /**
     * On this screen save_pwd_ic is the agreement tick. The code button fills et_code itself, so
     * the helper only waits for it.
     */
    private fun noteLogin(mobile: String = normal): NoteLoginAct {
        val act = open(NoteLoginAct::class.java, "isNote" to true)
        act.type(R.id.forget_pwd_phone_et, mobile)
        act.tap(R.id.verification_code_bt)
        waitUntil { act.text(R.id.et_code).isNotEmpty() }
        act.tap(R.id.save_pwd_ic)
        act.tapToast(R.id.tv_login, "登录成功")
        return act
    }

    @Test
    fun loginActGoesOnToSmsLogin() {
        // Without SecVerify support, LoginAct at once starts NoteLoginAct with isNote set and
        // finishes itself.
        val act = Robolectric.buildActivity(LoginAct::class.java).setup().get()
        val next = act.next()!!
        assertEquals(NoteLoginAct::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("isNote", false))
        assertTrue(act.isFinishing)
        val note = Robolectric.buildActivity(NoteLoginAct::class.java, next).setup().get()
        assertEquals("", note.text(R.id.tv_title_right))

        // supported, but pre-verification fails: the spinner closes and SMS login opens
        SecVerify.supported = true
        try {
            val failed = Robolectric.buildActivity(LoginAct::class.java).setup().get()
            assertFalse(TestSupport.latestDialog()!!.isShowing)
            assertEquals(NoteLoginAct::class.java.name, failed.next()!!.component!!.className)
            assertTrue(failed.isFinishing)
        } finally {
            SecVerify.supported = false
        }
    }

    @Test
    fun noteLoginFillsCodeCountsDownAndLogsIn() {
        val act = open(NoteLoginAct::class.java, "isNote" to true)
        act.type(R.id.forget_pwd_phone_et, normal)
        act.tap(R.id.verification_code_bt)
        waitUntil { act.text(R.id.et_code).isNotEmpty() }
        // The requested code is filled in by the screen. During the countdown the button reads a
        // number of seconds and cannot be clicked.
        assertEquals(server.lastCode(normal, "mobile_signIn"), act.text(R.id.et_code))
        val button = act.findViewById<TextView>(R.id.verification_code_bt)
        assertTrue(button.text.toString(), button.text.matches(Regex("\\d+秒")))
        assertFalse(button.isClickable)

        act.tap(R.id.save_pwd_ic)
        act.tapToast(R.id.tv_login, "登录成功")
        val user = server.store().user(normal)
        assertEquals(user.token, prefs().getString("auth-token", ""))
        assertEquals(user.userId, prefs().getInt("user_id", 0))
        assertEquals(normal, prefs().getString("user_mobile", ""))
        // Login sends the JPush registration id, which the server stores as the user's regId.
        assertEquals(JPushInterface.getRegistrationID(act), user.regId)
        assertTrue(Keyword.ISNOTE)
        assertTrue(act.isFinishing)
        // No activity is started after this login; the screen only finishes.
        assertNull(act.next())
        // a timer made without a button counts down without touching one
        TimeCounts(2000, 1000).start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    @Test
    fun noteLoginRegistersAnUnknownNumberWithoutPassword() {
        val fresh = "15977000021"
        // The number is unknown to the server, and the SMS login registers it with no password, so
        // is_pawess is stored as false.
        assertNull(server.store().user(fresh))
        noteLogin(fresh)
        val user = server.store().user(fresh)
        assertEquals(user.token, prefs().getString("auth-token", ""))
        assertEquals(fresh, prefs().getString("user_mobile", ""))
        assertFalse(prefs().getBoolean("is_pawess", true))
    }

    @Test
    fun noteLoginChecksInputAgreementAndCode() {
        val act = open(NoteLoginAct::class.java, "isNote" to true)
        // The code button first checks for a phone number. The login button checks the agreement
        // first, then the phone number is present, its length (10 digits fails), then that a code
        // was entered, and only then asks the server.
        act.tapToast(R.id.verification_code_bt, "请输入电话号码")
        act.tapToast(R.id.tv_login, "阅读并同意《示例平台用户协议》和《示例平台隐私政策》")
        act.tap(R.id.save_pwd_ic)
        act.tapToast(R.id.tv_login, "请输入电话号码")
        act.type(R.id.forget_pwd_phone_et, "1380000000")
        act.tapToast(R.id.tv_login, "您输入的手机号格式有误")
        act.type(R.id.forget_pwd_phone_et, normal)
        act.tapToast(R.id.tv_login, "请输入验证码")
        act.tap(R.id.verification_code_bt)
        waitUntil { act.text(R.id.et_code).isNotEmpty() }
        val right = act.text(R.id.et_code)
        act.type(R.id.et_code, if (right == "000000") "111111" else "000000")
        act.tapToast(R.id.tv_login, "验证码错误")
        assertFalse(act.isFinishing)
    }

    @Test
    fun loginOfAnotherUserResetsFingerprintAndOpensMain() {
        // A different previous user, 999, is stored. Logging in as someone else clears the
        // fingerprint flag, sets is_user_id, opens MainActivity and sets Keyword.ISMINE.
        TestSupport.store("on_user_id", 999)
        TestSupport.store("user_id", 999)
        TestSupport.store("fingerprint_state", true)
        val act = noteLogin()
        assertFalse(prefs().getBoolean("fingerprint_state", true))
        assertTrue(prefs().getBoolean("is_user_id", false))
        assertEquals(MainActivity::class.java.name, act.next()!!.component!!.className)
        assertTrue(Keyword.ISMINE)

        // ISMINE is reset by hand so the second login, as the same user, can be seen to leave it
        // false. That login also clears is_user_id and finishes without starting an activity.
        Keyword.ISMINE = false
        val again = noteLogin()
        assertFalse(prefs().getBoolean("is_user_id", true))
        assertNull(again.next())
        assertTrue(again.isFinishing)
        assertFalse(Keyword.ISMINE)
    }

    @Test
    fun accountLoginRemembersMobileAndPassword() {
        val act = accountLogin(normal, "normal123")
        toast("登录成功")
        assertEquals(server.store().user(normal).token, prefs().getString("auth-token", ""))
        // Remembering is on unless save_pwd_ic is tapped, so a successful login stores the mobile
        // and the password, and the next AccountLoginAct prefills both.
        assertEquals(normal, prefs().getString("mobile", ""))
        assertEquals("normal123", prefs().getString("pwd", ""))
        assertTrue(act.isFinishing)
        val again = open(AccountLoginAct::class.java)
        assertEquals(normal, again.text(R.id.forget_pwd_phone_et))
        assertEquals("normal123", again.text(R.id.et_psw))
    }

    @Test
    fun accountLoginChecksInputAndForgetsWhenUnticked() {
        val act = open(AccountLoginAct::class.java)
        // Checks run in this order: agreement, phone present, password present, phone format
        // ("23800000002" does not start with 1), password format ("norm 12" has a space), then the
        // server's answer.
        act.type(R.id.forget_pwd_phone_et, "")
        act.type(R.id.et_psw, "")
        act.tapToast(R.id.btn_login, "阅读并同意《示例平台用户协议》和《示例平台隐私政策》")
        act.tap(R.id.savi_pwd_ic)
        act.tapToast(R.id.btn_login, "请输入手机号")
        act.type(R.id.forget_pwd_phone_et, "23800000002")
        act.tapToast(R.id.btn_login, "请输入密码")
        act.type(R.id.et_psw, "normal123")
        act.tapToast(R.id.btn_login, "手机号格式不正确")
        act.type(R.id.forget_pwd_phone_et, normal)
        act.type(R.id.et_psw, "norm 12")
        act.tapToast(R.id.btn_login, "密码格式不正确")
        act.type(R.id.et_psw, "wrong123")
        act.tapToast(R.id.btn_login, "账号或密码错误")

        // Credentials are stored so that unticking save_pwd_ic can be seen to clear the password.
        // The mobile is still refilled on the next open.
        TestSupport.store("mobile", normal)
        TestSupport.store("pwd", "normal123")
        act.type(R.id.et_psw, "normal123")
        act.tap(R.id.save_pwd_ic)
        act.tapToast(R.id.btn_login, "登录成功")
        assertEquals("", prefs().getString("pwd", "x"))
        assertEquals("", open(AccountLoginAct::class.java).text(R.id.et_psw))
    }

    @Test
    fun wechatButtonsSayWechatIsMissing() {
        // No WeChat client is installed under Robolectric, so both WeChat buttons stop at the
        // not-installed toast.
        MyApp.initWeChat()
        open(NoteLoginAct::class.java).tapToast(R.id.wx_img, "您的设备未安装微信客户端")
        open(AccountLoginAct::class.java).tapToast(R.id.wx_login_click, "您的设备未安装微信客户端")
    }

    /** Plays the WeChat app: hands its SendAuth answer to WXEntryActivity through the SDK's own channel. */
    private fun wechatAnswers(code: String, err: Int = BaseResp.ErrCode.ERR_OK): WXEntryActivity {
        MyApp.initWeChat()
        // The bundle holds the SendAuth response written by toBundle, plus a wx_token_key entry,
        // and the message is sent to this app's own package.
        val resp = SendAuth.Resp().also { it.errCode = err; it.code = code }
        val app = RuntimeEnvironment.getApplication()
        MMessageActV2.send(app, MMessageActV2.Args().also {
            it.targetPkgName = app.packageName
            it.content = "weixin://sendresp"
            it.bundle = Bundle().also { b -> resp.toBundle(b); b.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        })
        // WXEntryActivity is built from the intent the SDK channel started, so it handles the
        // response as it would one from WeChat.
        return Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun wechatAnswerLogsInBoundAccountOrBindsThePhoneByCode() {
        // A cancelled answer toasts the cancel message and finishes the entry activity.
        val cancelled = wechatAnswers("", BaseResp.ErrCode.ERR_USER_CANCEL)
        assertEquals("已取消微信登录", latestToast())
        assertTrue(cancelled.isFinishing)

        // With this server data, code "1004" belongs to the account of 13800000004, which is
        // already bound, so it logs in directly.
        val bound = wechatAnswers("1004")
        toast("登录成功")
        assertEquals(server.store().user("13800000004").token, prefs().getString("auth-token", ""))
        assertTrue(bound.isFinishing)

        // An unknown code opens ForgetPwdAct with type 1 for phone binding. Binding then stores
        // the openid "wx_openid_new_22", built from the code "new_22".
        val unbound = wechatAnswers("new_22")
        waitUntil { unbound.isFinishing }
        val next = unbound.next()!!
        assertEquals(ForgetPwdAct::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("type", 0))
        val bind = Robolectric.buildActivity(ForgetPwdAct::class.java, next).setup().get()
        val fresh = "15977000022"
        bind.type(R.id.forget_pwd_phone_et, fresh)
        bind.tap(R.id.get_code)
        waitUntil { server.lastCode(fresh, "wechat_binding") != null }
        bind.type(R.id.et_code, server.lastCode(fresh, "wechat_binding"))
        bind.tap(R.id.btn_login)
        waitUntil { server.store().user(fresh)?.token == prefs().getString("auth-token", "") }
        assertEquals("wx_openid_new_22", server.store().user(fresh).openid)
    }
}
