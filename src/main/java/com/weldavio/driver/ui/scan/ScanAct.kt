/*
 * Hosts a camera barcode view that decodes one code, shows its text as a message and then closes
 * the screen. Camera access is checked twice. initData asks for the permission, and onResume
 * starts the preview only when the permission is already held. The permission result then either
 * starts the preview or closes the screen. onPause stops the preview every time, and a decode with
 * empty text re-arms the single-shot decoder instead of closing.
 */
package com.weldavio.driver.ui.scan

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.annotation.NonNull
import android.view.View

import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.weldavio.driver.R
import com.weldavio.driver.base.BaseAct
import com.weldavio.driver.utils.PermissionUtils
import com.weldavio.driver.widget.TitleBar

import kotlinx.android.synthetic.main.act_scan.*

/**
 * 扫一扫：相机扫码，识别到内容后提示给用户并关闭页面；没有相机权限时先申请
 */
class ScanAct : BaseAct(), BarcodeCallback {

    // Request code that links the camera request made in initData and onResume to the branch in
    // onRequestPermissionsResult; results with any other code are passed over there.
    private val CAMERA_CODE = 0x21

    override fun setLayout(): Int {
        return R.layout.act_scan
    }

    override fun initTitle() {
        TitleBar(this, "扫一扫")
                .setLeftIco(R.mipmap.back)
                .setTitleTextLeft(getString(R.string.cancel))
                .setLeftIcoListening(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        finish()
                    }
                })
    }

    override fun initUi(savedInstanceState: Bundle?) {
        super.initUi(savedInstanceState)
        scan_dbv.setStatusText("将二维码/条码放入框内，即可自动扫描")
        // 只识别一次，结果交给 barcodeResult
        scan_dbv.decodeSingle(this)
    }

    override fun initData() {
        // 没有相机权限时申请，结果在 onRequestPermissionsResult
        PermissionUtils.checkReadPermission(this, Manifest.permission.CAMERA, CAMERA_CODE)
    }

    override fun onResume() {
        super.onResume()
        // 有权限才打开相机
        if (PermissionUtils.checkReadPermissions(this, Manifest.permission.CAMERA, CAMERA_CODE)) {
            scan_dbv.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the resume calls in onResume and in the permission result, so the preview
        // runs only while this screen is in the foreground.
        scan_dbv.pause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, @NonNull permissions: Array<String>, @NonNull grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_CODE) {
            // An empty result array counts as a denial, the same as an explicit refusal, so the
            // user gets a hint and the screen closes instead of showing a scanner with no camera.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scan_dbv.resume()
            } else {
                showMsg("请开启相机权限")
                finish()
            }
        }
    }

    /**
     * 识别到内容：提示识别结果并关闭页面
     */
    override fun barcodeResult(result: BarcodeResult?) {
        val text = result?.text
        if (text.isNullOrEmpty()) {
            // 没有内容时继续扫描
            scan_dbv.decodeSingle(this)
            return
        }
        // text is known to be non-null and non-empty here, because isNullOrEmpty returned false;
        // finish follows right away, so one decoded result ends the screen.
        showMsg(text)
        finish()
    }

    override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {

    }
}
