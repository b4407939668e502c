/*
 * Drives the driver-verification screen under Robolectric against the server store reached through
 * TestSupport. The tests cover three things: a full submission that picks a vehicle type, fills
 * the fields, attaches three photos and submits; a walk through each refusal toast in turn; and
 * the type selector rebuilding its list. The helpers share one pattern: act on a view, then poll
 * with TestSupport.waitUntil until the loading dialog has closed or the expected dialog shows,
 * because server calls finish asynchronously. The first test changes the shared stored user and
 * puts it back in its finally block.
 */
package com.weldavio.driver.mine

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.weldavio.driver.R
import com.weldavio.driver.TestSupport
import com.weldavio.driver.bean.ItemEntry
import com.weldavio.driver.contract.GeneralV
import com.weldavio.driver.ui.me.AuthDriverAct
import com.weldavio.driver.widget.im_select.PictureSelectorActivity
import com.weldavio.driver.widget.pop.DataSelectDialog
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AuthDriverActTest {

    /**
     * Re-read on every access, so it returns whatever user record the store holds at that moment
     * rather than one captured when the test class was built.
     */
    private val normal get() = TestSupport.server.store().user("13800000002")

    /**
     * Runs TestSupport.freshApp before every test; the tests that change the stored user still
     * undo those changes themselves.
     */
    @Before
    fun setUp() = TestSupport.freshApp()

    /**
     * Logs in first so the session already exists when setup() drives the activity through create,
     * start and resume.
     */
    private fun open(mobile: String): AuthDriverAct {
        TestSupport.loginAs(mobile)
        return Robolectric.buildActivity(AuthDriverAct::class.java).setup().get()
    }

    /**
     * True when no dialog has been shown or the latest one is closed; the tests treat the latest
     * dialog as the loading indicator, so this stands for "no request in flight".
     */
    private fun idleLoading() = TestSupport.latestDialog()?.isShowing != true

    /**
     * Only a showing dialog that contains an R.id.recycler view counts as the selector, which
     * tells it apart from the loading dialog.
     */
    private fun selectDialog(): Dialog? =
        TestSupport.latestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.recycler) != null }

    /**
     * Returns every name shown in the selector, read before the click, so a caller can check the
     * list as well as the chosen value.
     */
    private fun chooseType(act: AuthDriverAct, position: Int): List<String> {
        // The click is repeated only while neither the selector nor a loading dialog is up, so a
        // click made during loading is retried once loading ends without stacking extra clicks.
        TestSupport.waitUntil {
            if (selectDialog() == null && idleLoading()) act.findViewById<View>(R.id.auth_vehicle_type_ll).performClick()
            selectDialog() != null
        }
        val dlg = selectDialog()!!
        val rv = dlg.findViewById<RecyclerView>(R.id.recycler)
        // RecyclerView binds only the rows on screen, so each position is scrolled into view and
        // the looper idled before its view holder is looked up; otherwise
        // findViewHolderForAdapterPosition gives null for off-screen rows.
        val cell = { i: Int ->
            rv.scrollToPosition(i)
            TestSupport.idle()
            rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.context_tv)
        }
        val names = (0 until rv.adapter!!.itemCount).map { cell(it).text.toString() }
        cell(position).performClick()
        // Choosing a row must also close the dialog.
        assertFalse(dlg.isShowing)
        return names
    }

    /**
     * Each photo slot starts PictureSelectorActivity for a result; the test answers that exact
     * request with a real file path under the image_Path extra, then waits for the upload's
     * loading dialog to close.
     */
    private fun pickPhoto(act: AuthDriverAct, id: Int) {
        act.findViewById<View>(id).performClick()
        val pick = shadowOf(act).nextStartedActivityForResult
        assertEquals(PictureSelectorActivity::class.java.name, pick.intent.component!!.className)
        // The file name includes the view id, so the three slots get distinct files, each with a
        // non-empty body of 800 bytes.
        val img = File(act.cacheDir, "p$id.jpg").apply { writeBytes(ByteArray(800) { (it * 7).toByte() }) }
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("image_Path", img.path))
        TestSupport.waitUntil { idleLoading() }
    }

    private fun fill(act: AuthDriverAct, id: Int, value: String) = act.findViewById<TextView>(id).setText(value)

    /**
     * Clicks submit and checks the newest toast, so each refusal is observed only through its
     * message.
     */
    private fun submitSays(act: AuthDriverAct, msg: String) {
        act.findViewById<View>(R.id.auth_submit_btn).performClick()
        assertEquals(msg, TestSupport.latestToast())
    }

    @Test
    fun normalUserChoosesTypeUploadsThreePhotosAndBecomesDriver() {
        // Captured before the try so the finally block resets this same record even when an
        // assertion fails.
        val user = normal
        try {
            val act = open("13800000002")
            assertEquals("13800000002", act.findViewById<TextView>(R.id.auth_mobile_et).text.toString())
            // The first name in the list and the one at position 1, which becomes the displayed
            // type, are checked separately.
            assertEquals("半挂车", chooseType(act, 1).first())
            assertEquals("高栏车", act.findViewById<TextView>(R.id.auth_vehicle_type_tv).text.toString())
            fill(act, R.id.auth_name_et, "李四")
            fill(act, R.id.auth_car_number_et, "晋K·12345")
            fill(act, R.id.auth_vehicle_load_et, "30")
            pickPhoto(act, R.id.auth_driver_license_iv)
            pickPhoto(act, R.id.auth_driving_license_iv)
            pickPhoto(act, R.id.auth_id_card_iv)
            act.findViewById<View>(R.id.auth_submit_btn).performClick()
            // Submitting is asynchronous; the activity finishing is the signal that the server
            // accepted it.
            TestSupport.waitUntil { act.isFinishing }
            assertEquals("提交成功", TestSupport.latestToast())
            assertEquals("driver", user.identity)
            val auth = user.auth
            // The stored auth record keeps the values as entered, under the server's field names.
            assertEquals(listOf("13800000002", "晋K·12345", "李四", "高栏车"), listOf("mobile", "car_number", "name", "vehicle_type").map { auth[it].asString })
            assertEquals(30.0, auth["vehicle_load"].asDouble, 0.001)
            val photos = listOf("driver_license", "driving_license", "id_card").map { auth[it].asString }
            // The stored photo names must have the driver_auth_*.jpg form and all differ, which
            // shows that each slot was uploaded as its own file; the list doubles as the failure
            // message.
            assertTrue(photos.toString(), photos.all { it.startsWith("driver_auth_") && it.endsWith(".jpg") } && photos.toSet().size == 3)
        } finally {
            // Returns the shared user to an unverified state so the other tests see it unchanged.
            user.identity = "normal"
            user.reviewStatus = 0
            user.auth = null
        }
    }

    @Test
    fun emptyOrWrongFieldsAreRefusedAndEarlierSubmissionIsShown() {
        // Each submit is refused with the next message in turn, and filling the field it names
        // moves the check on to the next refusal.
        val act = open("13800000002")
        submitSays(act, "请输入真实姓名")
        fill(act, R.id.auth_name_et, "李四")
        fill(act, R.id.auth_mobile_et, "")
        submitSays(act, "请输入手机号")
        // A seven-digit number is refused for its format, not for being empty.
        fill(act, R.id.auth_mobile_et, "1380000")
        submitSays(act, "手机号格式不正确")
        fill(act, R.id.auth_mobile_et, "13800000002")
        submitSays(act, "请输入车牌号")
        fill(act, R.id.auth_car_number_et, "晋K·12345")
        submitSays(act, "请输入车辆载重")
        // A load of 0 counts as filled but not valid.
        fill(act, R.id.auth_vehicle_load_et, "0")
        submitSays(act, "请输入正确的车辆载重")
        fill(act, R.id.auth_vehicle_load_et, "30")
        submitSays(act, "请选择车辆类型")
        chooseType(act, 0)
        submitSays(act, "请上传驾驶证照片")
        pickPhoto(act, R.id.auth_driver_license_iv)
        submitSays(act, "请上传行驶证照片")
        // None of the refused submits reached the store, so the user still has no auth record.
        assertNull(normal.auth)

        // A screen opened for an already-verified account is filled from the earlier submission
        // once its request returns.
        val driver = open("13800000001")
        TestSupport.waitUntil { driver.findViewById<TextView>(R.id.auth_name_et).text.toString() == "张建国" }
        assertEquals(listOf("晋A·D1234", "35", "半挂车"), listOf(R.id.auth_car_number_et, R.id.auth_vehicle_load_et, R.id.auth_vehicle_type_tv)
            .map { driver.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun selectorShowsTheListItIsGiven() {
        val act = open("13800000002")
        val entry = { n: String -> ItemEntry().apply { name = n } }
        // The callback does nothing because only the list contents are checked.
        val dialog = DataSelectDialog(act, mutableListOf(entry("平板车")), object : GeneralV<View, ItemEntry> {
            override fun backData(t: View) {}
            override fun backDataId(t: View, v: ItemEntry) {}
        })
        // notifyIndex replaces the one-item starting list; an adapter count of 2 shows that the
        // new list is the one displayed.
        dialog.notifyIndex(mutableListOf(entry("高栏车"), entry("厢式车")))
        assertEquals(2, selectDialog()!!.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
    }
}
