/*
 * Checks Android runtime permissions and, depending on the method, either asks for the missing
 * ones through an Activity or Fragment or only reports their state. A true return means every
 * requested permission is already granted. A false return from a requesting method means a dialog
 * was started. Its answer arrives later in the caller's onRequestPermissionsResult under the given
 * request code. Requesting methods other than the Fragment one cast the Context to Activity, so
 * callers must pass an Activity. The second-pass check also opens the app's system settings
 * screen.
 */
package com.weldavio.driver.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log

object PermissionUtils {
    /**
     * 申请权限一次，权限都有则返回true,权限有一个不存在就申请权限并返回false
     * 使用方法：在if条件内，放需要的权限
    if (PermissionUtils.checkPermissionFirst(activity!!, RequestCode.REQUEST_LOCATION_A_JURIDICA_PERMISSION, arrayOf<String>(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE))) {
    // 权限通过，接着干其它事
     showProgress(true)
    executePresenter()
    }
     */
    fun checkPermissionFirst(context: Context, requestCode: Int, permission: Array<String>): Boolean {
        // Becomes true on the first permission not yet granted, so it always matches
        // permissionArrayList being non-empty.
        var isRequest=false
        val permissionArrayList: MutableList<String> = ArrayList()
        for (i in permission.indices) {
            val permissionName = permission[i]
            // Example: asking for coarse location and phone state with only location granted puts
            // just phone state into the list, so the dialog shows only what is missing.
            if (ActivityCompat.checkSelfPermission(context, permissionName) != PackageManager.PERMISSION_GRANTED) {
                //动态添加需要申请的权限
                permissionArrayList.add(permissionName)
                isRequest = true
            }
        }
        if (isRequest) {
            //权限找不到啊，申请权限
            //申请权限
            ActivityCompat.requestPermissions((context as Activity), permissionArrayList.toTypedArray(), requestCode)
        } else {
            return true
        }

        // False here means the request is pending, not that the user refused it.
        return false
    }

    //GRANTED--授权   DINIED---拒绝
    //判断单个权限，未授权则通过Fragment申请

    fun checkReadFrgPermission(fragment: Fragment, context: Context, string_permission: String, request_code: Int): Boolean {
        var flag = false
        // Requesting through the Fragment delivers the result to the Fragment's
        // onRequestPermissionsResult rather than the Activity's.
        if (ContextCompat.checkSelfPermission(context, string_permission) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(arrayOf<String>(string_permission), request_code)
        } else {
            flag = true
        }
        return flag
    }

    //判断单个权限，未授权则申请
    fun checkReadPermission(context: Context, string_permission: String, request_code: Int): Boolean {
        var flag = false
        if (ContextCompat.checkSelfPermission(context, string_permission) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions((context as Activity), arrayOf<String>(string_permission), request_code)
        } else {
            //权限够用
            flag = true
        }
        return flag
    }

    //只判断单个权限是否已授权，不申请
    fun checkReadPermissions(context: Context, string_permission: String, request_code: Int): Boolean {
        var flag = false
        // Only reads the current state; no dialog is shown, so a false result leaves the
        // permission unrequested.
        if (ContextCompat.checkSelfPermission(context, string_permission) == PackageManager.PERMISSION_GRANTED) {
            //权限够用
            flag = true
        }
        Log.e("这里的权利为：：", flag.toString())
        return flag
    }

    /**
     * 申请权限二次，权限有一个不存在就返回false，授权过的都有则返回true
     * 如果禁止了回到应用必须进行权限提醒申请
     * 使用方法：在if条件内，放需要的权限
     * ====================================================
     * if (PermissionUtils.checkPermissionSecond(activity!!, RequestCode.REQUEST_LOCATION_A_JURIDICA_PERMISSION, arrayOf<String>(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE))) {
    // 权限通过，接着干其它事
    showProgress(true)
    executePresenter()
    }
     */
    fun checkPermissionSecond(context: Context, requestCode: Int, permission: Array<String>): Boolean {
        //判断权限集合
        val permissionArrayList: MutableList<String> = ArrayList()
        for (i in permission.indices) {
            val permissionName = permission[i]
            // Same filtering as checkPermissionFirst: only permissions not yet granted are
            // requested.
            if (ActivityCompat.checkSelfPermission(context, permissionName) != PackageManager.PERMISSION_GRANTED) {
                //动态添加需要申请的权限
                permissionArrayList.add(permissionName)
            }
        }
        //申请权限
        if (permissionArrayList.isNotEmpty()) {
            //权限找不到啊，申请权限
            ActivityCompat.requestPermissions((context as Activity), permissionArrayList.toTypedArray(), requestCode)
            //如果禁止了回到应用必须进行权限提醒申请
            val intent = Intent()
            // The new-task flag lets the settings screen be started as its own task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The package URI points the app-details screen at this app, where the user can switch
            // on permissions by hand.
            val uri = Uri.fromParts("package", context.packageName, null)
            intent.data = uri
            // Settings opens in the same call, right after the request dialog is launched, without
            // waiting for the user's answer to it.
            context.startActivity(intent)
            return false
        } else {
            return true
        }
    }
}
