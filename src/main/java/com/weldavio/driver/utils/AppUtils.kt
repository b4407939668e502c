/*
 * Reads this app's version name, hands a downloaded APK to the system installer, and opens driving
 * directions in the first installed map app. installApp builds a content Uri through FileProvider
 * on Android N and later, and a plain file Uri before that. isInstallMap probes the three map
 * packages in a fixed order through isInstalled, builds that app's route URI and pins the intent
 * to that package.
 */
package com.weldavio.driver.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import java.io.File

/**
 * 应用信息、安装包安装、地图导航
 */
object AppUtils {

    /** 高德地图 */
    private const val PACKAGE_AMAP = "com.autonavi.minimap"
    /** 百度地图 */
    private const val PACKAGE_BAIDU = "com.baidu.BaiduMap"
    /** 腾讯地图 */
    private const val PACKAGE_TENCENT = "com.tencent.map"

    /**
     * 当前版本名（清单中的 versionName），取不到时为空串
     */
    fun getVerName(context: Context): String {
        return try {
            // A null versionName gives an empty string, the same result as a failed lookup below.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 安装下载好的安装包。N 及以上通过 FileProvider（authority 为 包名.fileprovider）给出 content Uri
     */
    fun installApp(file: File, activity: Activity) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The installer needs this read grant to open the content Uri. The authority must
            // match a provider declared for this package, or getUriForFile throws.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        activity.startActivity(intent)
    }

    /**
     * 是否安装了某个应用
     */
    private fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            // Only the exception matters here: a package that is not installed makes
            // getPackageInfo throw NameNotFoundException, which maps to false.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 用已安装的地图（高德、百度、腾讯依次查找）规划从起点到终点的驾车路线。
     * 坐标为高德（GCJ-02）坐标。
     * @return 没有安装任何地图时返回 false，不做跳转
     */
    fun isInstallMap(activity: Activity, startLat: String, startLng: String, endLat: String, endLng: String): Boolean {
        val uri: String
        val packageName: String
        // Branch order is the priority, so with both of the first two apps installed only the
        // first is used. Coordinates are pasted in as given: start 30.1, 120.2 in the second
        // branch yields origin=30.1,120.2.
        when {
            isInstalled(activity, PACKAGE_AMAP) -> {
                packageName = PACKAGE_AMAP
                uri = "amapuri://route/plan/?sourceApplication=" + activity.packageName +
                        "&slat=" + startLat + "&slon=" + startLng + "&sname=起点" +
                        "&dlat=" + endLat + "&dlon=" + endLng + "&dname=终点&dev=0&t=0"
            }
            isInstalled(activity, PACKAGE_BAIDU) -> {
                packageName = PACKAGE_BAIDU
                uri = "baidumap://map/direction?origin=" + startLat + "," + startLng +
                        "&destination=" + endLat + "," + endLng +
                        "&coord_type=gcj02&mode=driving&src=" + activity.packageName
            }
            isInstalled(activity, PACKAGE_TENCENT) -> {
                packageName = PACKAGE_TENCENT
                uri = "qqmap://map/routeplan?type=drive&fromcoord=" + startLat + "," + startLng +
                        "&tocoord=" + endLat + "," + endLng + "&referer=" + activity.packageName
            }
            else -> return false
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        intent.setPackage(packageName)
        activity.startActivity(intent)
        return true
    }
}
