/*
 * Checks the first start of MainActivity before the agreement is accepted. A UserHintDia is
 * showing and the bottom tabs stay hidden until the user taps agree. The tap reveals the four
 * tabs, shows only HomeFrg and stores is_guide as true.
 */
package com.weldavio.driver

import android.support.design.widget.TabLayout
import android.view.View
import com.weldavio.driver.ui.fragment.HomeFrg
import com.weldavio.driver.ui.home.MainActivity
import com.weldavio.driver.widget.UserHintDia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Before
    fun setUp() = TestSupport.freshApp(agreed = false)

    @Test
    fun firstStartShowsAgreementThenTabsAndHome() {
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = act.findViewById<TabLayout>(R.id.tabs)
        val dialog = TestSupport.latestDialog()
        assertTrue(dialog is UserHintDia && dialog.isShowing)
        assertEquals(View.GONE, tabs.visibility)

        dialog!!.findViewById<View>(R.id.user_hint_agree_tv).performClick()
        // Runs whatever the agree click queued on the main looper before the tabs are checked.
        TestSupport.idle()

        assertEquals(View.VISIBLE, tabs.visibility)
        assertEquals(listOf("首页", "运单", "路况", "我的"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val shown = act.supportFragmentManager.fragments.filter { it.isVisible }
        // The list of visible fragments is the failure message, so a wrong or extra fragment is
        // named in the report.
        assertTrue(shown.toString(), shown.single() is HomeFrg)
        assertTrue(TestSupport.prefs().getBoolean("is_guide", false))
    }
}
