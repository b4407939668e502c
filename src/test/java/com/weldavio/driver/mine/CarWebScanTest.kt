/*
 * Covers three small screens under Robolectric: the vehicle panel switching between the car view
 * and the empty panel, the web screen taking its title and address from intent extras, and the
 * scanner handling decoded results and camera permission. Each test builds its activity afresh.
 * The two scanner tests differ in whether the camera permission is granted before setup, which
 * decides whether the screen asks for it.
 */
package com.weldavio.driver.mine

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.weldavio.driver.R
import com.weldavio.driver.TestSupport
import com.weldavio.driver.ui.general.MyWebAct
import com.weldavio.driver.ui.me.CarMeMessageAct
import com.weldavio.driver.ui.scan.ScanAct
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

@RunWith(RobolectricTestRunner::class)
class CarWebScanTest {

    @Before
    fun setUp() = TestSupport.freshApp()

    @Test
    fun carUnbindShowsEmptyPanelAndSubmitShowsCarAgain() {
        // No login is needed here: unbinding hides the car row and shows the empty panel, and
        // submitting reverses both.
        val act = Robolectric.buildActivity(CarMeMessageAct::class.java).setup().get()
        val car = act.findViewById<View>(R.id.rl)
        val empty = act.findViewById<View>(R.id.http_error_is_gone_ll)
        act.findViewById<View>(R.id.tv_unbind).performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(car.visibility, empty.visibility))
        act.findViewById<View>(R.id.submit_tv).performClick()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(car.visibility, empty.visibility))
    }

    @Test
    fun webShowsTitleAndLoadsUrl() {
        // The screen reads its address from the URL extra and its title from the TITLE extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), MyWebAct::class.java)
            .putExtra("URL", "https://www.coalsite.example/privacy-policy").putExtra("TITLE", "示例网隐私政策")
        val act = Robolectric.buildActivity(MyWebAct::class.java, intent).setup().get()
        assertEquals("示例网隐私政策", act.findViewById<TextView>(R.id.tv_title_middle).text.toString())
        // The shadow WebView records the last loaded address, so no page is actually fetched.
        assertEquals("https://www.coalsite.example/privacy-policy", shadowOf(act.findViewById<WebView>(R.id.web_wv)).lastLoadedUrl)
    }

    /**
     * Builds a QR-format result that carries only the text; the raw bytes, result points and
     * source image are left null.
     */
    private fun scanned(text: String) = BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null)

    @Test
    fun scanShowsDecodedTextAndCloses() {
        // Granted before setup, so the screen starts without requesting the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val act = Robolectric.buildActivity(ScanAct::class.java).setup().get()
        // The first result leaves the screen open; the second is shown as a toast and ends the
        // screen.
        act.barcodeResult(scanned(""))
        assertFalse(act.isFinishing)
        act.barcodeResult(scanned("YD202402030501"))
        assertEquals("YD202402030501", TestSupport.latestToast())
        assertTrue(act.isFinishing)
    }

    @Test
    fun scanWithoutCameraPermissionAsksAndClosesWhenDenied() {
        val act = Robolectric.buildActivity(ScanAct::class.java).setup().get()
        // Without a grant, Robolectric records the request instead of showing a system prompt;
        // replaying it with a denial exercises the refusal path.
        val asked = shadowOf(act).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        act.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("请开启相机权限", TestSupport.latestToast())
        assertTrue(act.isFinishing)
    }
}
