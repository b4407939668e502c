/*
 * Tests the profile tab of the main screen, reached by building MainActivity and selecting tab 3,
 * and reads its state straight from the fragment's view. It covers the logged-in and logged-out
 * layouts and where each entry leads, and how the verification badge follows the user's identity
 * and company type. It also covers the avatar upload, logout, and the update check that downloads
 * an installer, starts an install, reports a failed write and survives the screen being destroyed
 * mid-download. Started activities are drained in order from the shadow activity, so each click's
 * intent has to be consumed before the next click is checked.
 */
package com.weldavio.driver.mine

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.weldavio.driver.R
import com.weldavio.driver.TestSupport
import com.weldavio.driver.ui.fragment.MineFrg
import com.weldavio.driver.ui.general.MyWebAct
import com.weldavio.driver.ui.home.MainActivity
import com.weldavio.driver.ui.login.LoginAct
import com.weldavio.driver.ui.me.AuthDriverAct
import com.weldavio.driver.ui.set.AccountCloseAct
import com.weldavio.driver.ui.set.FingerprintAct
import com.weldavio.driver.ui.set.UpdatePwdAct
import com.weldavio.driver.net.FileDownload
import com.weldavio.driver.utils.FileUtil
import com.weldavio.driver.widget.im_select.PictureSelectorActivity
import com.google.gson.JsonObject
import com.weldavio.stub.Store
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MineFrgTest {

    /**
     * Kept so tests can drive lifecycle steps such as pause, resume and destroy on the same
     * activity.
     */
    private lateinit var ctl: ActivityController<MainActivity>
    private val act get() = ctl.get()
    private val server get() = TestSupport.server

    @Before
    fun setUp() = TestSupport.freshApp()

    /**
     * Selects the fourth tab and idles the looper so the fragment transaction commits before the
     * single MineFrg is looked up.
     */
    private fun openMine(): View {
        ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        act.findViewById<TabLayout>(R.id.tabs).getTabAt(3)!!.select()
        TestSupport.idle()
        return act.supportFragmentManager.fragments.filterIsInstance<MineFrg>().single().view!!
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * The grey default head is recognised by the resource id its shadow drawable was created from.
     */
    private fun grayHead(root: View) =
        shadowOf(root.findViewById<ImageView>(R.id.head_ic).drawable).createdFromResId == R.mipmap.gray_head_ic

    /**
     * A lazy sequence that pulls the next started activity until there is none; permission-request
     * intents, which the shadow also records as started activities, are skipped.
     */
    private fun opened() = generateSequence<Intent> { shadowOf(act).nextStartedActivity }
        .filter { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }

    /**
     * Returns the first non-permission intent the click started, so callers can also check its
     * extras.
     */
    private fun clickOpens(v: View, cls: Class<*>): Intent {
        v.performClick()
        TestSupport.idle()
        val next = opened().first()
        assertEquals(cls.name, next.component?.className)
        return next
    }

    /**
     * Rows exist only once bound; positions 0 to 3 are on screen in these tests.
     */
    private fun row(root: View, i: Int) =
        root.findViewById<RecyclerView>(R.id.set_line_recycler).findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun loggedInMineShowsBadgeRoutesUploadsAvatarAndLogsOut() {
        // A stored user id is seeded along with the login; the badge comes from the user-info
        // request, so its text is awaited.
        TestSupport.loginAs("13800000001")
        TestSupport.store("user_id", 1001)
        val root = openMine()
        TestSupport.waitUntil { text(root, R.id.head_auth_tv) == "认证司机" }
        assertEquals("退出登录", text(root, R.id.out_login_btn))
        assertEquals(View.GONE, root.findViewById<View>(R.id.edit_head_ic).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.head_auth_im).visibility)

        clickOpens(row(root, 0), UpdatePwdAct::class.java)
        clickOpens(row(root, 1), FingerprintAct::class.java)
        clickOpens(root.findViewById(R.id.remove_an), AccountCloseAct::class.java)
        assertEquals("driver", clickOpens(root.findViewById(R.id.head_auth_tv), AuthDriverAct::class.java).getStringExtra("type"))
        // Cache clearing is reachable from the clear_cache view and from row 3; the toast is reset
        // between the two so the second check cannot pass on the first toast.
        root.findViewById<View>(R.id.clear_cache).performClick()
        assertEquals("已清除缓存数据", TestSupport.latestToast())
        org.robolectric.shadows.ShadowToast.reset()
        row(root, 3).performClick()
        assertEquals("已清除缓存数据", TestSupport.latestToast())

        // The avatar pick returns through the activity, and receiveResult is called with the exact
        // intent the fragment started.
        val pick = clickOpens(root.findViewById(R.id.head_ic), PictureSelectorActivity::class.java)
        val img = File(act.cacheDir, "head.jpg").apply { writeBytes(ByteArray(600) { it.toByte() }) }
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("image_Path", img.path))
        val user = server.store().user("13800000001")
        // Polls until the server holds an avatar path and the same path is saved in the
        // user_avatar preference, so both ends of the upload are checked.
        TestSupport.waitUntil { user.avatar.startsWith("/files/avatar_") && TestSupport.prefs().getString("user_avatar", "") == user.avatar }

        // Logout empties the stored token, sets the server-side token to null, and returns the
        // head, edit icon and badge to the logged-out look.
        root.findViewById<View>(R.id.out_login_btn).performClick()
        TestSupport.waitUntil { text(root, R.id.out_login_btn) == "登录" }
        assertEquals("退出成功", TestSupport.latestToast())
        assertEquals("", TestSupport.prefs().getString("auth-token", null))
        assertEquals(null, user.token)
        assertTrue(grayHead(root))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.edit_head_ic).visibility)
        assertEquals("司机认证 >", text(root, R.id.head_auth_tv))
    }

    @Test
    fun loggedOutMineShowsLoginAndSendsGuardedEntriesToLogin() {
        val root = openMine()
        assertEquals("登录", text(root, R.id.out_login_btn))
        assertTrue(grayHead(root))
        // Every guarded entry sends a logged-out user to login; each click is checked on its own
        // because opened() consumes intents in order.
        for (id in listOf(R.id.head_ic, R.id.head_auth_tv, R.id.clear_cache, R.id.remove_an, R.id.out_login_btn)) {
            clickOpens(root.findViewById(id), LoginAct::class.java)
        }
        clickOpens(row(root, 0), LoginAct::class.java)
        clickOpens(row(root, 1), LoginAct::class.java)
        clickOpens(row(root, 3), LoginAct::class.java)
        // The privacy and agreement entries open the web screen without a login.
        val web = clickOpens(root.findViewById(R.id.privacy_policy), MyWebAct::class.java)
        assertTrue(web.getStringExtra("URL")!!.endsWith("/privacy-policy"))
        assertEquals("示例网用户协议", clickOpens(root.findViewById(R.id.user_agreement), MyWebAct::class.java).getStringExtra("TITLE"))

        // logged in since, user info not loaded yet: the badge opens nothing
        TestSupport.loginAs("13800000001")
        root.findViewById<View>(R.id.head_auth_tv).performClick()
        assertEquals(null, opened().firstOrNull())
    }

    @Test
    fun badgeFollowsIdentityAndCompanyType() {
        TestSupport.loginAs("13800000003")
        val user = server.store().user("13800000003")
        val root = openMine()
        try {
            // Each case sets identity and company type on the stored user, and pause then resume
            // reloads the profile; for other_user, type 10 and type 1 give different badges.
            val cases = listOf(
                Triple("other_user", 10, "个体用户"), Triple("other_user", 1, "企业用户"),
                Triple("xxb_user", 0, "信息部用户"), Triple("mk_user", 0, "煤矿用户"), Triple("normal", 0, "司机认证 >"))
            for ((identity, type, badge) in cases) {
                user.identity = identity
                user.companyType = type
                ctl.pause().resume()
                TestSupport.waitUntil { text(root, R.id.head_auth_tv) == badge }
                val im = root.findViewById<View>(R.id.head_auth_im).visibility
                // The icon beside the badge is hidden only in the normal case; the expected badge
                // text serves as the failure message.
                assertEquals(badge, if (identity == "normal") View.GONE else View.VISIBLE, im)
            }
        } finally {
            // Restores the values this account is expected to have in other tests.
            user.identity = "other_user"
            user.companyType = 10
        }
    }

    /**
     * The update dialog is told apart from other dialogs by its ok button.
     */
    private fun updateDialog() = TestSupport.latestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.my_dialog_ok_tv) != null }

    @Test
    fun checkUpdateDownloadsApkThenInstallsAndReportsErrors() {
        val root = openMine()
        root.findViewById<View>(R.id.set_update).performClick()
        TestSupport.waitUntil { updateDialog() != null }
        val dlg = updateDialog()!!
        // The dialog shows the version the server offers, and the release notes appear in its
        // title field.
        assertEquals("发现新版本：v1.0.1", dlg.findViewById<TextView>(R.id.my_dialog_content_tv).text.toString())
        assertTrue(dlg.findViewById<TextView>(R.id.my_dialog_title_tv).text.startsWith("1. 新增路况查询"))
        dlg.findViewById<View>(R.id.my_dialog_ok_tv).performClick()
        var install: Intent? = null
        // The install intent appears only after the download finishes, so the sequence is polled
        // until it yields one.
        TestSupport.waitUntil {
            install = opened().firstOrNull()
            install != null
        }
        // The download is saved under external storage in downloadApk and offered through the
        // app's file provider with the package-archive type; its size must match the served file
        // and the bar must end at 100.
        val saved = File(Environment.getExternalStorageDirectory(), "downloadApk/kuaiyun.apk")
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("content://com.weldavio.driver.fileprovider/download_apk/kuaiyun.apk", install!!.data.toString())
        assertEquals(24576L, saved.length())
        assertEquals(100, dlg.findViewById<ProgressBar>(R.id.my_dialog_pro_bar).progress)

        // Replacing the file with a directory makes the next write fail, which drives the error
        // path.
        saved.delete()
        saved.mkdir()
        row(root, 2).performClick()
        // Row 2 starts a new check; the identity comparison ensures the new dialog is used, not
        // the earlier one.
        TestSupport.waitUntil { updateDialog().let { it != null && it !== dlg } }
        val retry = updateDialog()!!
        retry.findViewById<View>(R.id.my_dialog_ok_tv).performClick()
        TestSupport.waitUntil { TestSupport.latestToast() == "下载发生错误，请重试！" }
        // After a failed download, the bar is hidden and the ok button is enabled again for a
        // retry.
        assertEquals(View.GONE, retry.findViewById<View>(R.id.my_dialog_pro_bar).visibility)
        assertTrue(retry.findViewById<View>(R.id.my_dialog_ok_tv).isEnabled)
    }

    @Test
    fun downloadEndingAfterTheScreenClosedInstallsNothing() {
        val root = openMine()
        // Deleted first so the size poll below cannot pass on a file left by an earlier test.
        val saved = File(FileDownload.DOWNLOAD_APK_PATH, "kuaiyun.apk")
        saved.delete()
        root.findViewById<View>(R.id.set_update).performClick()
        TestSupport.waitUntil { updateDialog() != null }
        updateDialog()!!.findViewById<View>(R.id.my_dialog_ok_tv).performClick()
        // The activity is destroyed while the download runs, so its completion arrives after the
        // fragment has lost its activity.
        ctl.pause().stop().destroy()
        TestSupport.waitUntil { saved.length() == 24576L }
        // the completion reaches a fragment with no activity: it must pass without a crash
        val end = System.currentTimeMillis() + 500
        // The looper is pumped for half a second so any late callback runs inside the test, where
        // a crash would fail it.
        while (System.currentTimeMillis() < end) { TestSupport.idle(); Thread.sleep(20) }
    }

    @Test
    fun textFileReadsWholeAcrossChunks() {
        // Twelve thousand multi-byte characters span several read chunks, and the string read back
        // must equal the one written.
        val text = "运单".repeat(6000)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "long.txt").apply { writeText(text) }
        assertEquals(text, FileUtil.readFileAsString(file.path))
    }

    @Test
    fun sameVersionShowsNoUpdateDialog() {
        // The store keeps the app record in a private field named app; it is read by reflection so
        // the version the server reports can be changed for this test.
        val app = Store::class.java.getDeclaredField("app").apply { isAccessible = true }.get(server.store()) as JsonObject
        val root = openMine()
        try {
            // At v1.0.0 the check gets 1.5 seconds of looper time and must show no update dialog;
            // switching back to v1.0.1 shows one again.
            app.addProperty("version_number", "v1.0.0")
            root.findViewById<View>(R.id.set_update).performClick()
            val end = System.currentTimeMillis() + 1500
            while (System.currentTimeMillis() < end) { TestSupport.idle(); Thread.sleep(20) }
            assertFalse(ShadowDialog.getShownDialogs().any { it.findViewById<View>(R.id.my_dialog_ok_tv) != null })
            app.addProperty("version_number", "v1.0.1")
            root.findViewById<View>(R.id.set_update).performClick()
            TestSupport.waitUntil { updateDialog() != null }
        } finally {
            // Restores the version the other update tests expect.
            app.addProperty("version_number", "v1.0.1")
        }
    }
}
