/*
 * Tests the wallet screen and its transaction log for logged-in users. The wallet test checks the
 * balance from the server, the paused withdrawal, the link to the log, and that the service number
 * is dialled only after CALL_PHONE is granted. The log test checks paging: a first page of 15,
 * growth to 23 when the list is scrolled to its end, a refresh back to one page, and the empty
 * panel both for a page-1 result without a list and for an account with no records.
 */
package com.weldavio.driver.mine

import android.Manifest
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.weldavio.driver.R
import com.weldavio.driver.TestSupport
import com.weldavio.driver.ui.me.WalletAct
import com.weldavio.driver.ui.me.WalletOrderAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WalletActTest {

    @Before
    fun setUp() = TestSupport.freshApp()

    @Test
    fun walletShowsBalancePausedWithdrawAndDialsServiceOnlyWithPermission() {
        TestSupport.loginAs("13800000001")
        val act = Robolectric.buildActivity(WalletAct::class.java).setup().get()
        // The balance arrives asynchronously, so its text is polled.
        TestSupport.waitUntil { act.findViewById<TextView>(R.id.balance_tv).text.toString() == "1860.5" }
        act.findViewById<View>(R.id.withdraw_deposit_rl).performClick()
        assertEquals("该服务已暂停，给您带来不便请谅解！", TestSupport.latestToast())
        act.findViewById<View>(R.id.order_item_rl).performClick()
        assertEquals(WalletOrderAct::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)

        // The first press of the dialog's button must only ask for CALL_PHONE; after the grant,
        // the same button starts a dial intent with the service number.
        act.findViewById<View>(R.id.iv_rightIco).performClick()
        val dia = TestSupport.latestDialog()!!
        dia.findViewById<View>(R.id.search).performClick()
        assertNull(shadowOf(act).nextStartedActivity?.takeIf { it.action == Intent.ACTION_DIAL })
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(act).lastRequestedPermission.requestedPermissions.single())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        dia.findViewById<View>(R.id.search).performClick()
        val dial = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-000-0000", dial.data.toString())
    }

    @Test
    fun walletLogPagesOnScrollRefreshesAndShowsEmptyState() {
        TestSupport.loginAs("13800000001")
        val ctl = Robolectric.buildActivity(WalletOrderAct::class.java).setup()
        val act = ctl.get()
        val rv = act.findViewById<RecyclerView>(R.id.wallet_recycler)
        // For this account, the first page holds 15 rows.
        TestSupport.waitUntil { rv.adapter!!.itemCount == 15 }
        TestSupport.idle()
        // Smooth scrolling is animated, so each poll advances the looper by 50 ms until the next
        // page has been appended and the count reaches 23.
        rv.smoothScrollToPosition(14)
        TestSupport.waitUntil {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            rv.adapter!!.itemCount == 23
        }
        // Refreshing restarts at the first page, so the count drops back to 15 and the empty panel
        // stays hidden.
        act.onRefresh()
        TestSupport.waitUntil { rv.adapter!!.itemCount == 15 }
        assertEquals(View.GONE, act.findViewById<View>(R.id.http_error_is_gone_ll).visibility)
        // a first page that brings no list shows the empty panel
        act.pages = 1
        act.showOrderMsg(null)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.http_error_is_gone_ll).visibility)

        // This account's log has no records, so the panel shows and the adapter stays empty.
        TestSupport.loginAs("13800000002")
        val empty = Robolectric.buildActivity(WalletOrderAct::class.java).setup().get()
        TestSupport.waitUntil { empty.findViewById<View>(R.id.http_error_is_gone_ll).visibility == View.VISIBLE }
        assertEquals(0, empty.findViewById<RecyclerView>(R.id.wallet_recycler).adapter!!.itemCount)
    }
}
