/*
 * Tests the road tab and the system message screen against the test backend. The road list shows
 * today's reports under bold time headers. The message tests cover paging by scrolling,
 * pull-to-refresh, deleting through the long-press popup, and opening an order. They also cover
 * rebinding one holder across row types, a notice whose content contains a link, the divider
 * height, and the empty state for a user with no messages.
 */
package com.weldavio.driver.home

import android.graphics.Rect
import android.graphics.Typeface
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.weldavio.driver.R
import com.weldavio.driver.TestSupport
import com.weldavio.driver.ada.SysMsgAda
import com.weldavio.driver.base.MyApp
import com.weldavio.driver.ui.fragment.RoadFrg
import com.weldavio.driver.ui.home.MainActivity
import com.weldavio.driver.ui.me.TrHistoryItemAct
import com.weldavio.driver.ui.msg.SysMsgAct
import com.weldavio.driver.widget.RecycleViewDivider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class RoadMsgTest {

    @Before
    fun setUp() {
        TestSupport.freshApp()
        MyApp.dataT = null
    }

    @Test
    fun roadTabListsTodaysReportsUnderTimeHeaders() {
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        act.findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        TestSupport.idle()
        val list = act.supportFragmentManager.fragments.first { it is RoadFrg }.view!!.findViewById<RecyclerView>(R.id.recycler)
        // The nine items include the header rows. Rows 0 and 3 are headers for 07:30 and 11:00,
        // with two reports under the first.
        TestSupport.waitUntil { list.adapter!!.itemCount == 9 }
        val rows = (0 until 4).map { list.getChildAt(it) as TextView }
        assertEquals("${LocalDate.now()} 07:30", rows[0].text.toString())
        // Only header rows use the bold default typeface; report rows do not.
        assertEquals(listOf(true, false, false, true), rows.map { it.typeface == Typeface.DEFAULT_BOLD })
        assertEquals("G5京昆高速太原至榆次段车流量大，通行缓慢", rows[1].text.toString())
        assertEquals("${LocalDate.now()} 11:00", rows[3].text.toString())
    }

    private fun titles(list: RecyclerView) =
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title_tv).text.toString() }

    @Test
    fun messagesPageRefreshDeleteAndOpenOrder() {
        TestSupport.loginAs("13800000001")
        val act = Robolectric.buildActivity(SysMsgAct::class.java).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.msg_recycler)
        TestSupport.waitUntil { list.adapter!!.itemCount == 10 }
        // The error and empty layout stays hidden once the first page of ten has arrived.
        assertEquals(View.GONE, act.findViewById<View>(R.id.http_error_is_gone_ll).visibility)
        assertEquals("系统公告", titles(list)[0])

        list.smoothScrollToPosition(9)
        // Each loop moves the looper clock 100 ms so that the smooth scroll can reach the end.
        // That loads the second page and brings this user's messages to 14.
        TestSupport.waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            list.adapter!!.itemCount == 14
        }
        list.smoothScrollToPosition(13)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("认证通过", titles(list).last())
        // Unlike the order row tested at the end, the last row, 认证通过, starts no screen when
        // clicked.
        list.getChildAt(list.childCount - 1).performClick()
        assertEquals(null, shadowOf(act).nextStartedActivity)

        // back at the top after two pages, pull-to-refresh is on again
        val srl = act.findViewById<SwipeRefreshLayout>(R.id.msg_refresh)
        list.smoothScrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(srl.isEnabled)
        srl.isRefreshing = true
        // Called directly because setting isRefreshing does not fire the listener; the list drops
        // back to its first page of ten.
        act.onRefresh()
        TestSupport.waitUntil { list.adapter!!.itemCount == 10 && !srl.isRefreshing }
        // Scrolling to the top makes child 0 the first message, which the long press below
        // targets.
        list.scrollToPosition(0)
        TestSupport.idle()

        // The long press opens a popup whose delete item removes the message. The toast marks the
        // server's answer, after which one item is gone and the next message moves to the top.
        list.getChildAt(0).performLongClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
                .findViewById<View>(R.id.pop_more_del_tv).performClick()
        TestSupport.waitUntil { TestSupport.latestToast() == "删除成功" }
        assertEquals(9, list.adapter!!.itemCount)
        assertEquals("接单成功", titles(list)[0])

        // The 接单成功 row is tied to an order, so its click opens TrHistoryItemAct with that order's
        // id.
        list.getChildAt(0).performClick()
        val next = shadowOf(act).nextStartedActivity
        assertEquals(TrHistoryItemAct::class.java.name, next.component!!.className)
        assertEquals(512, next.getIntExtra("ids", 0))
    }

    @Test
    fun noticeRowsRebindAndShowTextBeforeALink() {
        TestSupport.loginAs("13800000002")
        val act = Robolectric.buildActivity(SysMsgAct::class.java).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.msg_recycler)
        TestSupport.waitUntil { list.adapter!!.itemCount == 2 }
        val ada = list.adapter as SysMsgAda
        // One holder made outside the list is bound to an order row and then to a non-order row.
        // The click that follows must start nothing, which shows that the second bind replaced the
        // first row's click behavior.
        val row = ada.onCreateViewHolder(list, 0)
        ada.onBindViewHolder(row, ada.mDatas!!.indexOfFirst { it.order_type == "cy_order" })
        ada.onBindViewHolder(row, ada.mDatas!!.indexOfFirst { it.order_type != "cy_order" })
        row.itemView.performClick()
        assertEquals(null, shadowOf(act).nextStartedActivity)

        // Content with an HTML link is bound, and the row shows only the text before the link.
        ada.mDatas!![0] = ada.mDatas!![0].copy(content = "详情见 <a href='https://example.org/n'>公告</a>")
        ada.onBindViewHolder(row, 0)
        assertEquals("详情见 ", row.contentTv.text.toString())

        // a divider drawn from a plain color keeps its 1px height
        val out = Rect()
        // gray_bg is a plain color, not a drawable with its own size, so the divider's bottom
        // offset stays 1 px.
        RecycleViewDivider(act, LinearLayoutManager.VERTICAL, R.color.gray_bg).getItemOffsets(out, list.getChildAt(0), list, RecyclerView.State())
        assertEquals(1, out.bottom)
    }

    @Test
    fun emptyFirstPageShowsEmptyState() {
        TestSupport.loginAs("13800000004")
        val act = Robolectric.buildActivity(SysMsgAct::class.java).setup().get()
        // This user has no messages, so an empty first page shows the empty-state layout and
        // leaves the adapter at zero items.
        TestSupport.waitUntil { act.findViewById<View>(R.id.http_error_is_gone_ll).visibility == View.VISIBLE }
        assertEquals(0, act.findViewById<RecyclerView>(R.id.msg_recycler).adapter!!.itemCount)
    }
}
