/*
 * Robolectric tests for the account flows: resetting a forgotten password by SMS code, binding
 * WeChat by code or by password, signing up, changing or first-setting a password, and closing the
 * account. Each test starts from a reset app. It drives the activities through the helpers open,
 * type, tap, tapToast, text and next from LoginTest.kt in this package. Checks read the server's
 * user records through server.store() and the app's SharedPreferences through prefs(). Users are
 * created with newUser, which goes through the real sign-up calls, so the fixed numbers keep their
 * known passwords.
 */
package com.weldavio.driver.login

import android.view.View
import com.weldavio.driver.R
import com.weldavio.driver.TestSupport
import com.weldavio.driver.TestSupport.loginAs
import com.weldavio.driver.TestSupport.prefs
import com.weldavio.driver.TestSupport.server
import com.weldavio.driver.TestSupport.store
import com.weldavio.driver.TestSupport.waitUntil
import com.weldavio.driver.api.Keyword
import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.ui.home.MainActivity
import com.weldavio.driver.ui.login.ForgetPwdAct
import com.weldavio.driver.ui.login.LoginAct
import com.weldavio.driver.ui.login.SetPwdAct
import com.weldavio.driver.ui.login.SignAct
import com.weldavio.driver.ui.set.AccountCloseAct
import com.weldavio.driver.ui.set.UpdatePwdAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before
    fun setUp() = TestSupport.freshApp()

    /**
     * Reads the server's current record for the number, so it shows any changes the activities
     * have made.
     */
    private fun user(mobile: String) = server.store().user(mobile)

    @Test
    fun forgetPwdResetsPasswordByCode() {
        val mobile = "15977000011"
        newUser(mobile, "oldpass1")
        // These flags are set beforehand so that the reset can be seen to clear them.
        store("is_save_pwd", true)
        store("fingerprint_state", true)
        // Type 0 opens the screen as a password reset. The binding test below opens it with type 1
        // and an openid.
        val forget = open(ForgetPwdAct::class.java, "type" to 0)
        forget.type(R.id.forget_pwd_phone_et, mobile)
        forget.tap(R.id.get_code)
        // The button changes to a countdown ending in 秒 only after a code has been requested,
        // which makes it a sign that the server has issued one.
        waitUntil { forget.text(R.id.get_code).endsWith("秒") }
        forget.type(R.id.et_code, server.lastCode(mobile, "forget_pwd"))
        forget.tap(R.id.btn_login)
        // SetPwdAct is built from the intent that ForgetPwdAct started, so it receives whatever
        // extras that screen passed on.
        val set = Robolectric.buildActivity(SetPwdAct::class.java, forget.next()).setup().get()
        set.type(R.id.et_psw, "newpass1")
        set.type(R.id.et_psws, "newpass1")
        set.tapToast(R.id.btn_login, "重置成功")
        assertEquals("newpass1", user(mobile).password)
        assertFalse(prefs().getBoolean("is_save_pwd", true))
        assertFalse(prefs().getBoolean("fingerprint_state", true))
        assertTrue(set.isFinishing && forget.isFinishing)
    }

    @Test
    fun forgetPwdChecksInputAndCode() {
        val forget = open(ForgetPwdAct::class.java, "type" to 0)
        forget.tapToast(R.id.get_code, "请输入手机号")
        // A 10-digit number fails the format check. The confirm button with no code entered stops
        // at the SMS-code prompt.
        forget.type(R.id.forget_pwd_phone_et, "1597700001")
        forget.tapToast(R.id.get_code, "手机号格式不正确")
        forget.tapToast(R.id.btn_login, "请输入短信验证码")
        forget.type(R.id.forget_pwd_phone_et, "13800000002")
        forget.tap(R.id.get_code)
        waitUntil { forget.text(R.id.get_code).endsWith("秒") }
        // Picks a code that is sure to differ from the issued one. If the real code is 000000 the
        // test enters 111111, otherwise it enters 000000.
        forget.type(R.id.et_code, if (server.lastCode("13800000002", "forget_pwd") == "000000") "111111" else "000000")
        forget.tap(R.id.btn_login)
        val set = Robolectric.buildActivity(SetPwdAct::class.java, forget.next()).setup().get()
        // Checks run in this order: new password empty, new password shorter than 6, confirmation
        // empty, the two differ. Only then does the server reject the wrong code, and the password
        // stays "normal123".
        set.tapToast(R.id.btn_login, "请填写修改密码")
        set.type(R.id.et_psw, "abc12")
        set.tapToast(R.id.btn_login, "密码长度必须大于或等于6位")
        set.type(R.id.et_psw, "abc123")
        set.tapToast(R.id.btn_login, "请填写确认密码")
        set.type(R.id.et_psws, "abc124")
        set.tapToast(R.id.btn_login, "两次输入的密码不同")
        set.type(R.id.et_psws, "abc123")
        set.tapToast(R.id.btn_login, "验证码错误")
        assertEquals("normal123", user("13800000002").password)
        assertFalse(set.isFinishing)
    }

    @Test
    fun wechatBindingByCodeOrPasswordStoresLogin() {
        val byCode = "15977000012"
        val forget = open(ForgetPwdAct::class.java, "type" to 1, "openid" to "wx_t4_code")
        forget.type(R.id.forget_pwd_phone_et, byCode)
        forget.tap(R.id.get_code)
        // Waits on the server's issued code rather than on the countdown text.
        waitUntil { server.lastCode(byCode, "wechat_binding") != null }
        forget.type(R.id.et_code, server.lastCode(byCode, "wechat_binding"))
        forget.tap(R.id.btn_login)
        // Binding by code saves the token and user id. It also stores is_pawess as false, because
        // no password was set along this path.
        waitUntil { forget.isFinishing }
        assertEquals("wx_t4_code", user(byCode).openid)
        assertEquals(user(byCode).token, prefs().getString("auth-token", ""))
        assertEquals(user(byCode).userId, prefs().getInt("user_id", 0))
        assertFalse(prefs().getBoolean("is_pawess", true))

        val byPwd = "15977000013"
        newUser(byPwd, "bindpass1")
        // With type 1, a mobile and an openid, SetPwdAct binds by the account's existing password.
        // On success it saves the mobile and stores is_pawess as true.
        val set = open(SetPwdAct::class.java, "type" to 1, "mobile" to byPwd, "openid" to "wx_t4_pwd")
        set.type(R.id.et_psw, "bindpass1")
        set.type(R.id.et_psws, "bindpass1")
        set.tapToast(R.id.btn_login, "绑定成功")
        assertEquals("wx_t4_pwd", user(byPwd).openid)
        assertEquals(user(byPwd).token, prefs().getString("auth-token", ""))
        assertEquals(byPwd, prefs().getString("user_mobile", ""))
        assertTrue(prefs().getBoolean("is_pawess", false))
        assertTrue(set.isFinishing)
    }

    @Test
    fun signRegistersAndTheNewUserLogsIn() {
        val mobile = "15977000014"
        val sign = open(SignAct::class.java)
        sign.type(R.id.forget_pwd_phone_et, mobile)
        // Requesting a code also fills it into et_code and starts the countdown, so the user never
        // types it.
        sign.tapToast(R.id.get_code_btn, "获取成功")
        assertEquals(server.lastCode(mobile, "sign_up"), sign.text(R.id.et_code))
        assertTrue(sign.text(R.id.get_code_btn).endsWith("秒"))
        sign.type(R.id.et_psw, "signpass1")
        sign.tapToast(R.id.btn_login, "注册成功")
        assertTrue(sign.isFinishing)
        // Logging in with the new password proves that the registration reached the server.
        accountLogin(mobile, "signpass1")
        toast("登录成功")
        assertEquals(user(mobile).token, prefs().getString("auth-token", ""))
    }

    @Test
    fun signChecksInputAndCode() {
        val sign = open(SignAct::class.java)
        sign.tapToast(R.id.get_code_btn, "请输入手机号")
        // A 9-digit number is checked on the register button, not on the code button.
        sign.type(R.id.forget_pwd_phone_et, "159770000")
        sign.tapToast(R.id.btn_login, "手机号格式不正确")
        sign.type(R.id.forget_pwd_phone_et, "15977000015")
        sign.tapToast(R.id.btn_login, "请输入验证码")
        sign.type(R.id.et_code, "123456")
        sign.tapToast(R.id.btn_login, "请输入密码")
        sign.type(R.id.et_psw, "abc")
        sign.tapToast(R.id.btn_login, "密码格式不正确")
        sign.type(R.id.et_psw, "signpass1")
        // The code 123456 was never requested for this number, so the server reports it as
        // expired, and the screen stays open.
        sign.tapToast(R.id.btn_login, "验证码已失效，请重新获取")
        assertFalse(sign.isFinishing)
        sign.tap(R.id.login_sign_in)
        assertTrue(sign.isFinishing)
    }

    @Test
    fun updatePwdChangesPasswordThenBackToLogin() {
        val mobile = "15977000016"
        newUser(mobile, "oldpass1")
        loginAs(mobile)
        // Preferences that the change is expected to clear. In the getString checks below, the
        // default "x" tells a stored empty string apart from a missing key.
        store("is_pawess", true)
        store("mobile", mobile)
        store("pwd", "oldpass1")
        store("fingerprint_state", true)
        val act = open(UpdatePwdAct::class.java)
        act.type(R.id.pwd_et, "oldpass1")
        act.type(R.id.new_pwd_et, "newpass1")
        act.type(R.id.confirm_pwd_et, "newpass1")
        act.tapToast(R.id.submit_btn, "修改成功")
        assertEquals("newpass1", user(mobile).password)
        assertEquals("", prefs().getString("auth-token", "x"))
        assertEquals("", prefs().getString("pwd", "x"))
        assertFalse(prefs().getBoolean("fingerprint_state", true))
        assertEquals(LoginAct::class.java.name, act.next()!!.component!!.className)
        assertTrue(act.isFinishing)
    }

    @Test
    fun updatePwdChecksInputAndOldPassword() {
        // Checks run in this order: old password empty, new password empty, old password format
        // ("normal_123" fails the 6-16 letters-and-digits rule), confirmation empty, new password
        // format ("new-pass"), the two new passwords differ. The server then rejects "normal124"
        // as the wrong old password.
        loginAs("13800000002")
        store("is_pawess", true)
        val act = open(UpdatePwdAct::class.java)
        act.tapToast(R.id.submit_btn, "请输入原密码")
        act.type(R.id.pwd_et, "normal123")
        act.tapToast(R.id.submit_btn, "请输入新密码")
        act.type(R.id.pwd_et, "normal_123")
        act.type(R.id.new_pwd_et, "newpass1")
        act.tapToast(R.id.submit_btn, "密码须为6-16位字母和数字组合")
        act.type(R.id.pwd_et, "normal124")
        act.tapToast(R.id.submit_btn, "请再次输入您的密码")
        act.type(R.id.new_pwd_et, "new-pass")
        act.type(R.id.confirm_pwd_et, "new-pass")
        act.tapToast(R.id.submit_btn, "密码须为6-16位字母和数字组合")
        act.type(R.id.new_pwd_et, "newpass1")
        act.tapToast(R.id.submit_btn, "请确认两次输入的新密码相同")
        act.type(R.id.confirm_pwd_et, "newpass1")
        act.tapToast(R.id.submit_btn, "原密码错误")
        assertEquals("normal123", user("13800000002").password)
        assertFalse(act.isFinishing)
    }

    @Test
    fun updatePwdSetsTheFirstPassword() {
        val mobile = "15977000017"
        // Creates a user through WeChat binding alone, calling the API directly, so the account
        // has no password yet.
        MainRetrofit.service.getCode(json("mobile" to mobile, "page" to "wechat_binding")).blockingFirst()
        MainRetrofit.service.login_wx_phone(json("mobile" to mobile, "openid" to "wx_t4_first",
            "v_code" to server.lastCode(mobile, "wechat_binding"))).blockingFirst()
        loginAs(mobile)
        store("is_pawess", false)
        val act = open(UpdatePwdAct::class.java)
        // With is_pawess false the old-password row ll is hidden, and the same screen sets a first
        // password.
        assertEquals(View.GONE, act.findViewById<View>(R.id.ll).visibility)
        act.type(R.id.new_pwd_et, "firstpw1")
        act.type(R.id.confirm_pwd_et, "firstpw1")
        act.tapToast(R.id.submit_btn, "设置成功")
        assertEquals("firstpw1", user(mobile).password)
        assertTrue(prefs().getBoolean("is_pawess", false))
        assertTrue(act.isFinishing)
    }

    @Test
    fun accountCloseLogsOutAndServerRefusesLogin() {
        val mobile = "15977000018"
        newUser(mobile, "closepw1")
        loginAs(mobile)
        // user_id is set to 77 so that its reset to -1 can be seen.
        store("user_id", 77)
        val act = open(AccountCloseAct::class.java)
        act.tapToast(R.id.account_close_btn, "账号已注销")
        assertEquals("", prefs().getString("auth-token", "x"))
        assertEquals(-1, prefs().getInt("user_id", 0))
        assertEquals(MainActivity::class.java.name, act.next()!!.component!!.className)
        // Closing the account sets Keyword.ISMINE and opens MainActivity. A later login with the
        // old password is answered as an unregistered number.
        assertTrue(Keyword.ISMINE)
        accountLogin(mobile, "closepw1")
        toast("该手机号未注册")
    }
}
