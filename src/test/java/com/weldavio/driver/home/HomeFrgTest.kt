/*
 * Robolectric tests of the home fragment inside MainActivity, run against the local backend from
 * TestSupport. The first test covers the freight list: a skeleton placeholder until the first
 * page, ten rows per page, a second page on scroll, pull-to-refresh, and opening an order. The
 * second covers the title bar: the located city, the message dot, the push ID upload, and icons
 * that open screens or wait for permissions. The third covers no permission, a failed location and
 * a stale token. setUp and tearDown reset the mock location, the io-scheduler hook and
 * MyApp.dataT, so no test inherits another's state.
 */
package com.weldavio.driver.home

import android.Manifest
import android.support.design.widget.TabLayout
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.amap.api.location.AMapLocationClient
import com.ethanhua.skeleton.SkeletonAdapter
import com.weldavio.driver.R
import com.weldavio.driver.TestSupport
import com.weldavio.driver.ada.TrInfoAda
import com.weldavio.driver.base.MyApp
import com.weldavio.driver.ui.fragment.HomeFrg
import com.weldavio.driver.ui.home.MainActivity
import com.weldavio.driver.ui.home.TrItemAct
import com.weldavio.driver.ui.login.LoginAct
import com.weldavio.driver.ui.me.TrHistoryItemAct
import com.weldavio.driver.ui.msg.SysMsgAct
import com.weldavio.driver.ui.scan.ScanAct
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class HomeFrgTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.freshApp()
        MyApp.dataT = null
        AMapLocationClient.setTestLocation(null)
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        AMapLocationClient.setTestLocation(null)
    }

    private fun grant(vararg p: String) = shadowOf(app).grantPermissions(*p)

    private fun home(act: MainActivity) = act.supportFragmentManager.fragments.first { it is HomeFrg } as HomeFrg

    /**
     * Drains the activity starts recorded on the shadow, so each call returns only the starts made
     * since the previous call; intents with no component are dropped.
     */
    private fun started(act: MainActivity) =
            generateSequence { shadowOf(act).nextStartedActivity }.mapNotNull { it.component?.className }.toList()

    @Test
    fun freightListLoadsPagesRefreshesAndOpensOrders() {
        TestSupport.loginAs("13800000001")
        grant(Manifest.permission.ACCESS_FINE_LOCATION)
        // The mocked position makes the second row, which starts in this city, show a distance of
        // 0.0 km.
        AMapLocationClient.mockLocation(39.3196, 112.4325, "朔州市")
        val gate = CountDownLatch(1)
        // Every io task waits on the latch in its own thread. This stops the first page from
        // arriving before the skeleton adapter is checked; countDown below releases the tasks.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { r -> Thread { gate.await(); r.run() }.start() } }
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view = home(act).view!!
        val list = view.findViewById<RecyclerView>(R.id.home_data_recycler)
        assertTrue(list.adapter is SkeletonAdapter)
        gate.countDown()
        // A page is ten rows, so ten bound children means the first page has replaced the
        // skeleton.
        TestSupport.waitUntil { list.adapter is TrInfoAda && list.childCount == 10 }

        // Collects each row's visible texts in layout order. subList(1, 6) skips the row's first
        // text and keeps the badge, distance and route.
        val rows = (0 until 10).map { TestSupport.texts(list.getChildAt(it)) }
        assertEquals(listOf("已认证", "距我0.0千米", "朔州市", "→", "榆林市"), rows[1].subList(1, 6))
        assertTrue(rows[0].contains("已接单"))
        assertTrue(rows[2].contains("运费：面议"))
        assertTrue(rows[3].containsAll(listOf("未认证", "运费：¥110.0 元/吨")))

        val nsv = view.findViewById<NestedScrollView>(R.id.scroll_nsv)
        // Scrolling so the scroll view's bottom meets the list's end asks for the next page, which
        // brings the count from 10 to 20.
        nsv.scrollTo(0, list.measuredHeight - nsv.measuredHeight)
        TestSupport.waitUntil { list.adapter!!.itemCount == 20 }
        assertEquals(listOf("郑州市", "→", "连云港市"), TestSupport.texts(list.getChildAt(10)).subList(3, 6))

        val srl = view.findViewById<SwipeRefreshLayout>(R.id.refresh_srl)
        srl.isRefreshing = true
        // Setting isRefreshing by code does not call the listener, so onRefresh is invoked
        // directly. The wait expects one page again and the spinner cleared.
        home(act).onRefresh()
        TestSupport.waitUntil { list.adapter!!.itemCount == 10 && !srl.isRefreshing }

        // Row 1 is an open order and opens TrItemAct with its id. Row 0 shows 已接单 and opens
        // TrHistoryItemAct with id 512 instead.
        list.getChildAt(1).performClick()
        var next = shadowOf(act).nextStartedActivity
        assertEquals(TrItemAct::class.java.name, next.component!!.className)
        assertEquals(25, next.getIntExtra("ids", 0))
        list.getChildAt(0).performClick()
        next = shadowOf(act).nextStartedActivity
        assertEquals(TrHistoryItemAct::class.java.name, next.component!!.className)
        assertEquals(512, next.getIntExtra("ids", 0))
    }

    @Test
    fun titleShowsCityDotPushIdAndIconsOpenScreens() {
        TestSupport.loginAs("13800000002")
        grant(Manifest.permission.ACCESS_FINE_LOCATION)
        AMapLocationClient.mockLocation(37.87, 112.55, "太原市")
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view = home(act).view!!
        val dot = view.findViewById<View>(R.id.red_dot_v)
        val user = TestSupport.server.store().user("13800000002")
        // The dot and the server's stored registration ID both come from network answers, so the
        // test waits for both together.
        TestSupport.waitUntil { dot.visibility == View.VISIBLE && user.regId == JPushInterface.getRegistrationID(app) }
        assertEquals("太原市", view.findViewById<TextView>(R.id.tv_title_left).text.toString())

        view.findViewById<View>(R.id.iv_rightIco).performClick()
        assertEquals(SysMsgAct::class.java.name, started(act).first())
        view.findViewById<View>(R.id.iv_right_ico_rig).performClick()
        // Without camera and storage permissions, the scan icon starts nothing; after all three
        // are granted, the same click opens ScanAct.
        assertFalse(ScanAct::class.java.name in started(act))
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        view.findViewById<View>(R.id.iv_right_ico_rig).performClick()
        assertEquals(ScanAct::class.java.name, started(act).first())

        // After another user logs in, leaving the home tab and returning reloads the dot, which
        // this user's data leaves hidden.
        TestSupport.loginAs("13800000004")
        val tabs = act.findViewById<TabLayout>(R.id.tabs)
        tabs.getTabAt(2)!!.select()
        TestSupport.idle()
        tabs.getTabAt(0)!!.select()
        TestSupport.waitUntil { dot.visibility == View.GONE }

        // An empty token counts as logged out, so the message icon opens LoginAct instead of
        // SysMsgAct.
        TestSupport.store("auth-token", "")
        view.findViewById<View>(R.id.iv_rightIco).performClick()
        assertEquals(LoginAct::class.java.name, started(act).first())
    }

    @Test
    fun titleWithoutPermissionOrLocationRowsWithoutPlaceAndStaleSession() {
        // This token is never issued by the server, so requests made with it are rejected.
        TestSupport.store("auth-token", "stale-token")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val view = home(controller.get()).view!!
        val title = view.findViewById<TextView>(R.id.tv_title_left)
        val list = view.findViewById<RecyclerView>(R.id.home_data_recycler)
        TestSupport.waitUntil { list.childCount > 0 }
        assertEquals("未获取权限", title.text.toString())
        // With no permission, there is no position to measure from, so each row's distance shows
        // "---".
        assertEquals("---", list.getChildAt(0).findViewById<TextView>(R.id.distance_tv).text.toString())

        grant(Manifest.permission.ACCESS_FINE_LOCATION)
        // Pausing and resuming retries location now that permission is granted. setUp left no mock
        // location, so the title shows the failure text.
        controller.pause().resume()
        TestSupport.idle()
        assertEquals("定位失败", title.text.toString())

        // The app clears the rejected token to an empty string. The answer arrives from an io
        // thread, so the test waits instead of asserting at once.
        TestSupport.waitUntil { TestSupport.prefs().getString("auth-token", null) == "" }
    }
}
