/*
 * Tests the freight detail screen against the test backend, with AMap navigation and geocoder
 * state cleared in setUp. The first test opens an order from the home list and checks the detail
 * texts and the route line drawn from start to end. It then accepts the order, which closes the
 * page, opens the new waybill and updates the home row. The second test covers a route built from
 * geocoded addresses, the refusal for a company account, and dialing behind the CALL_PHONE
 * permission. It also covers an unknown id and an order whose places give no route.
 */
package com.weldavio.driver.home

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.amap.api.maps.MapView
import com.amap.api.navi.AMapNavi
import com.amap.api.services.geocoder.GeocodeSearch
import com.weldavio.driver.R
import com.weldavio.driver.TestSupport
import com.weldavio.driver.base.MyApp
import com.weldavio.driver.ui.fragment.HomeFrg
import com.weldavio.driver.ui.home.MainActivity
import com.weldavio.driver.ui.home.TrItemAct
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
class TrItemActTest {

    @Before
    fun setUp() {
        TestSupport.freshApp()
        MyApp.dataT = null
        AMapNavi.destroy()
        GeocodeSearch.clearAddresses()
    }

    private fun text(act: TrItemAct, id: Int) = act.findViewById<TextView>(id).text.toString()

    /**
     * Starts TrItemAct directly with the same "ids" extra that the home list puts on its intent.
     */
    private fun open(ids: Int) = Robolectric.buildActivity(TrItemAct::class.java,
            Intent(RuntimeEnvironment.getApplication(), TrItemAct::class.java).putExtra("ids", ids)).setup().get()

    @Test
    fun detailRouteAndAcceptFromHomeList() {
        TestSupport.loginAs("13800000001")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val list = home.get().supportFragmentManager.fragments.first { it is HomeFrg }.view!!
                .findViewById<RecyclerView>(R.id.home_data_recycler)
        TestSupport.waitUntil { list.childCount == 10 }
        list.getChildAt(3).performClick()
        // Replays the intent that the row click recorded, so the detail screen opens exactly as it
        // would from the list.
        val act = Robolectric.buildActivity(TrItemAct::class.java, shadowOf(home.get()).nextStartedActivity).setup().get()
        TestSupport.waitUntil { text(act, R.id.logistics_num_tv).isNotEmpty() }

        assertEquals("HY202403071027", text(act, R.id.logistics_num_tv))
        assertEquals("起点：河北省 - 沧州市 - 黄骅市", text(act, R.id.place_start_tv))
        assertEquals("终点：陕西省 - 榆林市 - 榆阳区", text(act, R.id.place_finish_tv))
        assertEquals("发货人：张女士  13900001103", text(act, R.id.shipments_tv))
        assertEquals("收货人：吴先生  13700002203", text(act, R.id.delivery_goods_tv))
        assertTrue(TestSupport.texts(act.findViewById(R.id.tr_item_recycler))
                .containsAll(listOf("焦炭", "自卸车", "110.0元/吨")))
        // With coordinates known for both places, the map gets a single polyline with exactly two
        // points, start then end.
        val route = act.findViewById<MapView>(R.id.map).map.polylines.single().points
        assertEquals(listOf(38.3711 to 117.33, 38.2832 to 109.7346), route.map { it.latitude to it.longitude })

        act.findViewById<View>(R.id.submit_tv).performClick()
        TestSupport.waitUntil { TestSupport.latestToast() == "已接单" }
        assertTrue(act.isFinishing)
        // The page finishes when the toast shows, but the TrHistoryItemAct start is only recorded
        // after the looper clock moves 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val next = shadowOf(act).nextStartedActivity
        assertEquals(TrHistoryItemAct::class.java.name, next.component!!.className)
        // The server holds the new waybill in state 0 under the id passed to TrHistoryItemAct.
        assertEquals(0, TestSupport.server.store().waybillState(next.getIntExtra("ids", 0)))

        // Pausing and resuming the home screen reloads its list, so row 3 now reads as accepted.
        home.pause().resume()
        TestSupport.idle()
        assertEquals("已接单", list.getChildAt(3).findViewById<TextView>(R.id.submit_tv).text.toString())
    }

    @Test
    fun geocodedRouteCompanyRefusalAndDialNeedsPermission() {
        TestSupport.loginAs("13800000003")
        // The two addresses get coordinates from the geocoder, and order 24's route is drawn from
        // them in start-to-end order.
        GeocodeSearch.putAddress("河北省石家庄市长安区", 38.04, 114.51)
        GeocodeSearch.putAddress("河北省沧州市黄骅市", 38.37, 117.33)
        val act = open(24)
        TestSupport.waitUntil { act.findViewById<MapView>(R.id.map).map.polylines.isNotEmpty() }
        assertEquals(listOf(38.04 to 114.51, 38.37 to 117.33),
                act.findViewById<MapView>(R.id.map).map.polylines.single().points.map { it.latitude to it.longitude })

        // This user is registered as a company, so accepting the order shows the refusal toast
        // instead of taking it.
        act.findViewById<View>(R.id.submit_tv).performClick()
        TestSupport.idle()
        assertEquals("您已认证为企业，请换个账号来接单吧", TestSupport.latestToast())

        // Without CALL_PHONE, tapping a phone number shows the permission toast and no dial intent
        // is recorded. Once granted, tapping the receiver opens ACTION_DIAL with that number.
        act.findViewById<View>(R.id.shipments_tv).performClick()
        assertEquals("请开启拨打电话权限", TestSupport.latestToast())
        assertFalse(generateSequence { shadowOf(act).nextStartedActivity }.any { it.action == Intent.ACTION_DIAL })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        act.findViewById<View>(R.id.delivery_goods_tv).performClick()
        val dial = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13700002205", dial.data.toString())

        // The server does not know id 999, so the detail screen shows the not-found toast.
        open(999)
        TestSupport.waitUntil { TestSupport.latestToast() == "货源不存在" }

        val unknown = open(3)
        TestSupport.waitUntil { text(unknown, R.id.logistics_num_tv).isNotEmpty() }
        // After the details load, idling lets any pending route work finish. For this order's
        // places it still draws no polyline.
        TestSupport.idle()
        assertTrue(unknown.findViewById<MapView>(R.id.map).map.polylines.isEmpty())
    }
}
