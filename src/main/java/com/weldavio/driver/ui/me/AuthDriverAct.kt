/*
 * Driver verification form. On start it requests the car type list and any earlier submission.
 * Each photo is chosen through PictureSelector and uploaded at once in onActivityResult, and only
 * the server file name that uploadS receives is kept for submission. uploadCode and uploadFile
 * record which of the three photos the pending upload belongs to, so an answer is filed under
 * whichever photo was picked last. submit checks the fields in order, stops at the first failure,
 * and authS closes the screen once the server accepts.
 */
package com.weldavio.driver.ui.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.weldavio.driver.R
import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseMvpAct
import com.weldavio.driver.bean.AuthInfoB
import com.weldavio.driver.bean.BackFile
import com.weldavio.driver.bean.ItemEntry
import com.weldavio.driver.contract.AuthDriverContract
import com.weldavio.driver.contract.GeneralV
import com.weldavio.driver.presenter.AuthDriverPresenter
import com.weldavio.driver.utils.AccountUtil
import com.weldavio.driver.utils.PStoreUtils
import com.weldavio.driver.widget.TitleBar
import com.weldavio.driver.widget.im_select.PictureSelector
import com.weldavio.driver.widget.pop.DataSelectDialog

import kotlinx.android.synthetic.main.act_auth_driver.*

import java.io.File

/**
 * 司机认证：填写姓名、手机号、车牌号、载重、车辆类型，上传驾驶证、行驶证、身份证照片后提交
 */
class AuthDriverAct : BaseMvpAct<AuthDriverContract.View, AuthDriverContract.Presenter>(), AuthDriverContract.View, View.OnClickListener {

    // 图片选择的请求码，一张照片一个
    private val DRIVER_LICENSE_CODE = 31
    private val DRIVING_LICENSE_CODE = 32
    private val ID_CARD_CODE = 33

    // 车辆类型（getCarType 返回）
    private var carTypes: List<String> = ArrayList()
    // 已上传照片在服务器上的文件名
    private var driverLicense = ""
    private var drivingLicense = ""
    private var idCard = ""
    // 正在上传的是哪一张照片（请求码）及其本地文件
    private var uploadCode = 0
    /**
     * Kept until uploadS so the local file can be shown at once without fetching the server copy.
     */
    private var uploadFile: File? = null

    override fun setLayout(): Int {
        return R.layout.act_auth_driver
    }

    override fun createPresenter(): AuthDriverContract.Presenter {
        return AuthDriverPresenter()
    }

    override fun initTitle() {
        // type 为 driver 时已是认证司机，此页用于查看、修改认证资料
        val title = if ("driver" == intent.getStringExtra("type")) getString(R.string.driver_admin) else "司机认证"
        TitleBar(this, title)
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
        // Turns on BaseMvpAct's redirect to LoginAct when the server reports an expired session.
        setOpenLoginOnExpiry(true)
        // Pre-fills the phone field with the stored user_mobile; getAuthInfo may later replace it
        // with the submitted number.
        val mobile by PStoreUtils("user_mobile", "")
        auth_mobile_et.setText(mobile)
        auth_vehicle_type_ll.setOnClickListener(this)
        auth_vehicle_type_tv.setOnClickListener(this)
        auth_driver_license_iv.setOnClickListener(this)
        auth_driving_license_iv.setOnClickListener(this)
        auth_id_card_iv.setOnClickListener(this)
        auth_submit_btn.setOnClickListener(this)
    }

    override fun initData() {
        // Both requests start together, and their results return through getCarType and
        // getAuthInfo in whatever order the server answers.
        mPresenter?.getCarType()
        mPresenter?.getAuthInfo()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The row and its text view open the same picker.
            R.id.auth_vehicle_type_ll, R.id.auth_vehicle_type_tv -> selectCarType()
            R.id.auth_driver_license_iv -> selectPicture(DRIVER_LICENSE_CODE)
            R.id.auth_driving_license_iv -> selectPicture(DRIVING_LICENSE_CODE)
            R.id.auth_id_card_iv -> selectPicture(ID_CARD_CODE)
            R.id.auth_submit_btn -> submit()
        }
    }

    /**
     * 车辆类型选择框，当前选中的类型标为已选
     */
    private fun selectCarType() {
        // With no types loaded yet, for example after the first request failed, the list is
        // requested again and no picker opens; the user taps again once it arrives.
        if (carTypes.isEmpty()) {
            showMsg("暂无车辆类型")
            mPresenter?.getCarType()
            return
        }
        val current = auth_vehicle_type_tv.text.toString()
        val entries = ArrayList<ItemEntry>()
        carTypes.forEachIndexed { index, name ->
            val entry = ItemEntry()
            // The index serves as the id because the types are bare names; only the entry equal to
            // the current text is marked checked.
            entry.id = index
            entry.name = name
            entry.isChecked = name == current
            entries.add(entry)
        }
        DataSelectDialog(this, entries, object : GeneralV<View, ItemEntry> {
            override fun backData(t: View) {
            }

            override fun backDataId(t: View, v: ItemEntry) {
                // Only the label changes; submit reads the type back from this text view.
                auth_vehicle_type_tv.text = v.name
            }
        })
    }

    /**
     * 选择照片，结果在 onActivityResult 中上传
     */
    private fun selectPicture(requestCode: Int) {
        // The request code comes back with the result, which is how onActivityResult knows which
        // photo was picked.
        PictureSelector.create(this, requestCode)
                .selectPicture(false, resources.getDimension(R.dimen.dp_300).toInt(), resources.getDimension(R.dimen.dp_200).toInt(), 3, 2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results without data are ignored, and any earlier upload stays in
        // place.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        // Results for any other request code are left alone here.
        if (requestCode != DRIVER_LICENSE_CODE && requestCode != DRIVING_LICENSE_CODE && requestCode != ID_CARD_CODE) {
            return
        }
        // The picker returns the path under image_Path; an empty path stops before any state
        // changes.
        val imgPath = data.getStringExtra("image_Path")
        if (imgPath.isNullOrEmpty()) {
            return
        }
        // Set before the upload starts so that uploadS can tell which photo the answer belongs to.
        uploadCode = requestCode
        uploadFile = File(imgPath)
        mPresenter?.uploadIm(uploadFile!!)
    }

    /**
     * 照片上传成功：记下服务器文件名，并显示这张照片
     */
    override fun uploadS(fileName: BackFile) {
        // uploadCode 0, meaning no pending upload, matches no branch, so only the reset below
        // runs.
        when (uploadCode) {
            DRIVER_LICENSE_CODE -> {
                driverLicense = fileName.file_name
                showLocal(auth_driver_license_iv)
            }
            DRIVING_LICENSE_CODE -> {
                drivingLicense = fileName.file_name
                showLocal(auth_driving_license_iv)
            }
            ID_CARD_CODE -> {
                idCard = fileName.file_name
                showLocal(auth_id_card_iv)
            }
        }
        // Reset so a stale code cannot file a later answer under the wrong photo.
        uploadCode = 0
        uploadFile = null
    }

    private fun showLocal(imageView: ImageView) {
        // Nothing is loaded if uploadFile has already been cleared.
        uploadFile?.let {
            Glide.with(this).load(it).centerCrop().into(imageView)
        }
    }

    /**
     * 服务器上的照片：文件名不带地址时取服务器 files/ 下的这个文件
     */
    private fun showRemote(fileName: String, imageView: ImageView) {
        // An empty name means no photo is on record, so the view is left as it is.
        if (fileName.isEmpty()) {
            return
        }
        // Absolute URLs are used as they are; otherwise the URL is baseUrl plus files/ plus the
        // name, which needs baseUrl to end in a slash.
        val url = if (fileName.startsWith("http")) fileName else MainRetrofit.baseUrl() + "files/" + fileName
        Glide.with(this).load(url).centerCrop().into(imageView)
    }

    override fun getCarType(type: List<String>) {
        // Replaces the list that selectCarType uses; an empty list makes the picker request it
        // again.
        carTypes = type
    }

    /**
     * 已提交过的认证资料填入表单；没有提交过时为 null，表单保持空白
     */
    override fun getAuthInfo(authInfo: AuthInfoB?) {
        if (authInfo == null) {
            return
        }
        auth_name_et.setText(authInfo.name)
        // The pre-filled phone number stays when the record's number is empty.
        if (!authInfo.mobile.isNullOrEmpty()) {
            auth_mobile_et.setText(authInfo.mobile)
        }
        auth_car_number_et.setText(authInfo.car_number)
        // A load of 0 or less leaves the field empty instead of showing 0.
        if (authInfo.vehicle_load > 0) {
            // 整数载重不显示小数位，如 30.0 显示为 30
            val load = authInfo.vehicle_load
            // A fractional load such as 12.5 stays 12.5, since only whole values drop the decimal.
            auth_vehicle_load_et.setText(if (load == load.toInt().toFloat()) load.toInt().toString() else load.toString())
        }
        auth_vehicle_type_tv.text = authInfo.vehicle_type
        // Earlier server names go into the same fields that uploads fill, so an unchanged photo is
        // resubmitted under its old name and passes submit's checks without a new upload.
        driverLicense = authInfo.driver_license ?: ""
        drivingLicense = authInfo.driving_license ?: ""
        idCard = authInfo.id_card ?: ""
        showRemote(driverLicense, auth_driver_license_iv)
        showRemote(drivingLicense, auth_driving_license_iv)
        showRemote(idCard, auth_id_card_iv)
    }

    /**
     * 逐项检查后提交，空项提示并不提交
     */
    private fun submit() {
        // Every field is trimmed, so input made only of spaces counts as empty.
        val name = auth_name_et.text.toString().trim()
        val mobile = auth_mobile_et.text.toString().trim()
        val carNumber = auth_car_number_et.text.toString().trim()
        val loadStr = auth_vehicle_load_et.text.toString().trim()
        val vehicleType = auth_vehicle_type_tv.text.toString().trim()
        if (name.isEmpty()) {
            showMsg("请输入真实姓名")
            return
        }
        if (mobile.isEmpty()) {
            showMsg(getString(R.string.please_input_your_mobile))
            return
        }
        // The phone number format check is left to AccountUtil.isMobileNum.
        if (!AccountUtil.isMobileNum(mobile)) {
            showMsg(getString(R.string.input_mobile_error))
            return
        }
        if (carNumber.isEmpty()) {
            showMsg("请输入车牌号")
            return
        }
        if (loadStr.isEmpty()) {
            showMsg("请输入车辆载重")
            return
        }
        // Text that does not parse, such as 1.2.3, gives null; zero and negative values are
        // rejected too, so 0 fails here.
        val vehicleLoad = loadStr.toFloatOrNull()
        if (vehicleLoad == null || vehicleLoad <= 0) {
            showMsg("请输入正确的车辆载重")
            return
        }
        if (vehicleType.isEmpty()) {
            showMsg("请选择车辆类型")
            return
        }
        // Photos are checked by server file name, so a photo whose upload has not succeeded fails
        // here.
        if (driverLicense.isEmpty()) {
            showMsg("请上传驾驶证照片")
            return
        }
        if (drivingLicense.isEmpty()) {
            showMsg("请上传行驶证照片")
            return
        }
        if (idCard.isEmpty()) {
            showMsg("请上传身份证照片")
            return
        }
        // vehicleLoad has already been parsed and checked positive; the presenter builds the
        // request from these eight values.
        mPresenter?.submitAuth(mobile, carNumber, vehicleLoad, name, vehicleType, driverLicense, drivingLicense, idCard)
    }

    /**
     * 提交成功：提示并关闭页面
     */
    override fun authS(msg: String) {
        // Closes right after the message, returning to the previous screen.
        showMsg(msg)
        finish()
    }
}
