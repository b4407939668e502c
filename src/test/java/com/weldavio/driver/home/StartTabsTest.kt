/*
 * Tests how MainActivity starts with and without the agreement accepted. The first test taps each
 * link in the agreement dialog and checks the web page it opens. It then declines, which ends the
 * process and leaves is_guide unset. The second test starts with the agreement stored and switches
 * tabs, checking which fragment is visible and that HomeFrg is reused. It also checks that the
 * waybill tab, with no login, opens LoginAct and that the road tab stays selected on return.
 */
package com.weldavio.driver.home

import android.os.Process
import android.support.design.widget.TabLayout
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.weldavio.driver.R
import com.weldavio.driver.TestSupport
import com.weldavio.driver.ui.fragment.HomeFrg
import com.weldavio.driver.ui.fragment.RoadFrg
import com.weldavio.driver.ui.fragment.WaybillFrg
import com.weldavio.driver.ui.general.MyWebAct
import com.weldavio.driver.ui.home.MainActivity
import com.weldavio.driver.ui.login.LoginAct
import com.weldavio.driver.widget.UserHintDia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class StartTabsTest {

    @Before
    fun setUp() = TestSupport.freshApp(agreed = false)

    @Test
    fun agreementLinksOpenWebPagesAndDeclineEndsProcess() {
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = TestSupport.latestDialog() as UserHintDia
        val content = dialog.findViewById<TextView>(R.id.user_hint_content_tv)
        // Collects every ClickableSpan in the dialog text. Each span is clicked in the order
        // getSpans returns, and the TITLE and URL extras of the MyWebAct intent it starts are read
        // back.
        val links = (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java)
        val opened = links.map {
            it.onClick(content)
            val next = shadowOf(act).nextStartedActivity
            assertEquals(MyWebAct::class.java.name, next.component!!.className)
            next.getStringExtra("TITLE") to next.getStringExtra("URL")
        }
        assertEquals(listOf("示例平台用户协议" to "https://www.app.example/wapp/registration-agreement-app",
                "示例平台隐私政策" to "https://www.app.example/privacy-policy"), opened)

        dialog.findViewById<View>(R.id.user_hint_disagree_tv).performClick()
        // Declining kills the app's own process, which the shadow records. is_guide is still
        // false, so the dialog returns on the next start.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertFalse(TestSupport.prefs().getBoolean("is_guide", false))
    }

    @Test
    fun laterStartSkipsDialogAndTabsSwitchFragments() {
        TestSupport.store("is_guide", true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val act = controller.get()
        val tabs = act.findViewById<TabLayout>(R.id.tabs)
        assertNull(TestSupport.latestDialog())
        assertEquals(View.VISIBLE, tabs.visibility)
        fun shown() = act.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass }

        assertEquals(listOf(HomeFrg::class.java), shown())
        tabs.getTabAt(2)!!.select()
        TestSupport.idle()
        assertEquals(listOf(RoadFrg::class.java), shown())
        tabs.getTabAt(0)!!.select()
        TestSupport.idle()
        assertEquals(listOf(HomeFrg::class.java), shown())
        // Switching back shows the existing HomeFrg instead of adding a second one.
        assertEquals(1, act.supportFragmentManager.fragments.count { it is HomeFrg })

        tabs.getTabAt(2)!!.select()
        TestSupport.idle()
        // freshApp logs no user in, so the waybill tab starts LoginAct instead of showing its
        // fragment.
        tabs.getTabAt(1)!!.select()
        TestSupport.idle()
        assertEquals(LoginAct::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        controller.pause().resume()
        TestSupport.idle()
        // After the return, the selection is still on the road tab. WaybillFrg has been added but
        // stays hidden.
        assertEquals(2, tabs.selectedTabPosition)
        assertEquals(listOf(RoadFrg::class.java), shown())
        assertTrue(act.supportFragmentManager.fragments.any { it is WaybillFrg && it.isHidden })
    }
}
