/*
 * Robolectric tests for the waybill screens, run against the test server that TestSupport
 * provides. One test drives the waybill tab of MainActivity: paging, pull-to-refresh, keyword
 * search and opening a detail. The other tests open TrHistoryItemAct for single waybills: entering
 * the freight amount, confirming an offline payment, the read-only states, and the phone and
 * navigation items of the more menu. Each test starts from setUp, which resets the app, logs in,
 * and clears static state. Assertions read toasts, dialogs, started intents and the server's
 * stored waybill state.
 */
package com.weldavio.driver.home

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.amap.api.maps.MapView
import com.amap.api.navi.AMapNavi
import com.weldavio.driver.R
import com.weldavio.driver.TestSupport
import com.weldavio.driver.base.MyApp
import com.weldavio.driver.ui.fragment.WaybillFrg
import com.weldavio.driver.ui.home.MainActivity
import com.weldavio.driver.ui.me.TrHistoryItemAct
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WaybillTest {

    /**
     * A getter rather than a stored value, so each access returns the Application of the test that
     * is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The reset comes first, and the login below is applied to the fresh app.
        TestSupport.freshApp()
        TestSupport.loginAs("13800000001")
        // MyApp.dataT and the AMapNavi instance are static and outlive a single test in the same
        // JVM, so they are cleared here.
        MyApp.dataT = null
        AMapNavi.destroy()
    }

    /**
     * Assumes the search dialog opened by tapping iv_rightIco is the latest dialog; the !! throws
     * if no dialog is showing. Firing IME_ACTION_SEARCH submits the key as the keyboard's search
     * button would.
     */
    private fun search(key: String) {
        val edit = TestSupport.latestDialog()!!.findViewById<EditText>(R.id.search_edit)
        edit.setText(key)
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun waybillListPagesRefreshesSearchesAndOpensDetail() {
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tab 1, the second tab, holds WaybillFrg, and idling lets the fragment attach before it
        // is looked up.
        act.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        TestSupport.idle()
        val frg = act.supportFragmentManager.fragments.first { it is WaybillFrg } as WaybillFrg
        val list = frg.view!!.findViewById<RecyclerView>(R.id.waybill_recycler)
        // The first page holds exactly 10 rows.
        TestSupport.waitUntil { list.adapter!!.itemCount == 10 }

        // Scrolling to the last of the 10 rows should load the next page. Each poll advances the
        // main looper by 100 ms, so the smooth scroll can finish and trigger the load.
        list.smoothScrollToPosition(9)
        TestSupport.waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            list.adapter!!.itemCount > 10
        }
        val srl = frg.view!!.findViewById<SwipeRefreshLayout>(R.id.waybill_refresh)
        // The spinner is set by hand because the refresh is called directly rather than by a
        // swipe. The wait then checks that the list is back to one page of 10 and that the spinner
        // was cleared.
        srl.isRefreshing = true
        frg.onRefresh()
        TestSupport.waitUntil { list.adapter!!.itemCount == 10 && !srl.isRefreshing }

        frg.view!!.findViewById<View>(R.id.iv_rightIco).performClick()
        // With this data the key matches two waybills, listed in this order. Row 1, number
        // YD202402190509, opens its detail with the extra ids = 509.
        search("朔州")
        TestSupport.waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("YD202403040510", "YD202402190509"),
                (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.logistics_num_tv).text.toString() })
        list.getChildAt(1).performClick()
        val next = shadowOf(act).nextStartedActivity
        assertEquals(TrHistoryItemAct::class.java.name, next.component!!.className)
        assertEquals(509, next.getIntExtra("ids", 0))

        frg.view!!.findViewById<View>(R.id.iv_rightIco).performClick()
        // A key of only spaces brings back the unfiltered first page of 10, so a blank search acts
        // as no filter.
        search("  ")
        TestSupport.waitUntil { list.adapter!!.itemCount == 10 }
    }

    /**
     * The order number field is filled only once the detail data has arrived. Waiting on it keeps
     * the assertions from reading empty views.
     */
    private fun detail(id: Int): TrHistoryItemAct {
        val act = Robolectric.buildActivity(TrHistoryItemAct::class.java,
                Intent(app, TrHistoryItemAct::class.java).putExtra("ids", id)).setup().get()
        TestSupport.waitUntil { act.findViewById<TextView>(R.id.logistics_order_tv).text.isNotEmpty() }
        return act
    }

    private fun TrHistoryItemAct.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun waybillDetailAmountAndOfflinePayment() {
        // Waybill 507 starts out payable offline. Its button already reads the "paid offline"
        // label, and tapping it before any freight is set only toasts the request to add freight.
        val act = detail(507)
        assertEquals("线下已付", act.text(R.id.submit_tv))
        assertEquals("起点：天津市天津市滨海新区", act.text(R.id.place_start_tv))
        assertTrue(act.findViewById<MapView>(R.id.history_tr_map).map.polylines.isNotEmpty())
        act.findViewById<View>(R.id.submit_tv).performClick()
        assertEquals("请添加运费", TestSupport.latestToast())

        // weight_et holds the freight amount on this screen. Pressing Enter submits it: an empty
        // field and a lone "." both get the "enter freight" toast, and "4200" is accepted.
        val amount = act.findViewById<EditText>(R.id.weight_et)
        amount.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        assertEquals("请输入运费", TestSupport.latestToast())
        amount.setText(".")
        amount.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        assertEquals("请输入运费", TestSupport.latestToast())
        amount.setText("4200")
        amount.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        TestSupport.waitUntil { TestSupport.latestToast() == "已添加费用" }

        // Confirming the dialog flips the button to "confirmed" and moves the server state of
        // waybill 507 to 2.
        act.findViewById<View>(R.id.submit_tv).performClick()
        val dialog = TestSupport.latestDialog()!!
        assertEquals("是否确定线下已付？", dialog.findViewById<TextView>(R.id.my_dialog_title_tv).text.toString())
        dialog.findViewById<View>(R.id.my_dialog_ok_tv).performClick()
        TestSupport.waitUntil { TestSupport.latestToast() == "线下已付" && act.text(R.id.submit_tv) == "已确认" }
        assertEquals(2, TestSupport.server.store().waybillState(507))
        // After confirmation the edit icon hides and the amount field is no longer editable.
        TestSupport.waitUntil { act.findViewById<View>(R.id.price_edit_iv).visibility == View.GONE }
        assertFalse(amount.isEnabled)
    }

    @Test
    fun waybillStatesAndMoreMenu() {
        // Waybill 505 is pending. Its amount field is disabled and shows the hint "--" instead of
        // a value.
        val pending = detail(505)
        assertEquals("待确认", pending.text(R.id.submit_tv))
        assertFalse(pending.findViewById<View>(R.id.weight_et).isEnabled)
        assertEquals("--", pending.findViewById<EditText>(R.id.weight_et).hint.toString())

        // Waybill 501 is already confirmed. Its amount reads "5100.0", a decimal number turned to
        // text, and it cannot be edited.
        val done = detail(501)
        assertEquals("已确认", done.text(R.id.submit_tv))
        assertEquals("5100.0", done.text(R.id.weight_et))
        assertFalse(done.findViewById<View>(R.id.weight_et).isEnabled)
        assertEquals(View.GONE, done.findViewById<View>(R.id.price_edit_iv).visibility)

        // Each call opens the more popup again and clicks the given item in the latest popup
        // window.
        fun menu(item: Int) {
            done.findViewById<View>(R.id.more_add_tv).performClick()
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(item).performClick()
        }
        // CALL_PHONE is granted first, so the contact items start a call intent that can be
        // checked.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE)
        menu(R.id.contact_consignee_tv)
        assertEquals("tel:13700002202", shadowOf(done).nextStartedActivity.data.toString())
        menu(R.id.contact_consigner_tv)
        assertEquals("tel:13900001102", shadowOf(done).nextStartedActivity.data.toString())
        // With no map app installed, navigation only toasts that none is present. After the Baidu
        // Map package is installed, the next try starts an intent aimed at that package. Only the
        // prefix of its direction URI is checked, so any later parameters are free to vary.
        menu(R.id.other_navigation_tv)
        assertEquals("您的手机未安装地图应用", TestSupport.latestToast())
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.baidu.BaiduMap" })
        menu(R.id.other_navigation_tv)
        val nav = shadowOf(done).nextStartedActivity
        assertEquals("com.baidu.BaiduMap", nav.`package`)
        assertTrue(nav.data.toString().startsWith("baidumap://map/direction?origin=37.7361,112.565&destination=38.2832,109.7346"))
        assertEquals(View.VISIBLE, done.findViewById<View>(R.id.history_tr_map).visibility)
    }
}
