/*
 * Tests the settings screen with Robolectric's fingerprint and keyguard shadows set to report
 * hardware, one enrolled fingerprint and a secure lock screen. For a verified driver, it checks
 * the profile badge, the four rows and where each leads, an update dialog that can be cancelled,
 * and logout closing the screen. For a company account, it checks that driver verification is
 * refused and that fingerprint login shows as off.
 */
package com.weldavio.driver.mine

import android.app.KeyguardManager
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.weldavio.driver.R
import com.weldavio.driver.TestSupport
import com.weldavio.driver.ui.me.AuthDriverAct
import com.weldavio.driver.ui.set.FingerprintAct
import com.weldavio.driver.ui.set.SettingAct
import com.weldavio.driver.ui.set.UpdatePwdAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager

@RunWith(RobolectricTestRunner::class)
class SettingActTest {

    @Before
    fun setUp() {
        TestSupport.freshApp()
        val app = RuntimeEnvironment.getApplication()
        // Set before any activity is built, so the screen sees these values when it starts.
        Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java)).apply {
            setIsHardwareDetected(true)
            setDefaultFingerprints(1)
        }
        shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsKeyguardSecure(true)
    }

    private fun open(mobile: String): SettingAct {
        TestSupport.loginAs(mobile)
        val act = Robolectric.buildActivity(SettingAct::class.java).setup().get()
        // The badge starts at the logged-out text; waiting for it to change means the user info
        // has arrived.
        TestSupport.waitUntil { act.findViewById<TextView>(R.id.head_auth_tv).text.toString() != "司机认证 >" }
        return act
    }

    private fun row(act: SettingAct, i: Int) =
        act.findViewById<RecyclerView>(R.id.set_line_recycler).findViewHolderForAdapterPosition(i)!!.itemView

    private fun rowText(act: SettingAct, i: Int, id: Int) = row(act, i).findViewById<TextView>(id).text.toString()

    /**
     * Consumes the next started activity and returns its class name, or null when nothing was
     * started.
     */
    private fun opened(act: SettingAct) = shadowOf(act).nextStartedActivity?.component?.className

    @Test
    fun settingShowsProfileAndRowsAndLogoutCloses() {
        // The saved fingerprint_state flag decides the label on row 1.
        TestSupport.store("fingerprint_state", true)
        val act = open("13800000001")
        assertEquals("认证司机", act.findViewById<TextView>(R.id.head_auth_tv).text.toString())
        assertEquals(listOf("修改密码", "指纹登录", "检查更新", "清除缓存"), (0..3).map { rowText(act, it, R.id.title_tv) })
        assertEquals("已开启", rowText(act, 1, R.id.fingerprint_state_tv))

        row(act, 0).performClick()
        assertEquals(UpdatePwdAct::class.java.name, opened(act))
        row(act, 1).performClick()
        assertEquals(FingerprintAct::class.java.name, opened(act))
        act.findViewById<View>(R.id.head_auth_tv).performClick()
        assertEquals(AuthDriverAct::class.java.name, opened(act))
        row(act, 3).performClick()
        assertEquals("已清除缓存数据", TestSupport.latestToast())
        // Row 2 checks for updates; the dialog is closed through its cancel button without
        // downloading anything.
        row(act, 2).performClick()
        TestSupport.waitUntil { TestSupport.latestDialog()?.findViewById<View>(R.id.my_dialog_ok_tv) != null }
        TestSupport.latestDialog()!!.findViewById<View>(R.id.my_dialog_cancel_tv).performClick()

        act.findViewById<View>(R.id.out_login_btn).performClick()
        // Logout finishes the screen and empties the stored token.
        TestSupport.waitUntil { act.isFinishing }
        assertEquals("退出成功", TestSupport.latestToast())
        assertEquals("", TestSupport.prefs().getString("auth-token", null))
    }

    @Test
    fun companyIsRefusedDriverAuthAndFingerprintOffShowsNotOpened() {
        val act = open("13800000003")
        assertEquals("个体用户", act.findViewById<TextView>(R.id.head_auth_tv).text.toString())
        // No flag is stored in this test, so the row reads as not enabled.
        assertEquals("未开启", rowText(act, 1, R.id.fingerprint_state_tv))
        act.findViewById<View>(R.id.head_auth_tv).performClick()
        // The company account gets a refusal toast and no screen is started.
        assertEquals("您已认证为企业，无法认证司机用户", TestSupport.latestToast())
        assertNull(opened(act))
    }
}
