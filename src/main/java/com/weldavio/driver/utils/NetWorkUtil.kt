/*
 * Reports and changes device network state through ConnectivityManager, TelephonyManager,
 * WifiManager and the NetworkInterface list. Most queries start from getActiveNetworkInfo, which
 * returns the default network's NetworkInfo, and then read its type, subtype or availability.
 * getNetworkType reduces that information to one of the NETWORK_* codes set in the init block, and
 * getNetworkTypeName turns a code back into a label. Other helpers open the wireless settings
 * screen, switch mobile data by reflection and pick the first non-loopback IP address of an up
 * interface.
 */
package com.weldavio.driver.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.weldavio.driver.base.MyApp
import java.net.NetworkInterface
import java.net.SocketException

/**
 * 网络工具类
 */
object  NetWorkUtil{

    /**
     * Result codes of getNetworkType; callers can read them, but they are assigned only in init.
     */
    var NETWORK_UNKNOWN : Int
        private set
    var NETWORK_WIFI : Int
        private set
    var NETWORK_4G : Int
        private set
    var NETWORK_3G : Int
        private set
    var NETWORK_2G : Int
        private set
    var NETWORK_NO : Int
        private set
    /**
     * Extra mobile subtype codes, matched in getNetworkType alongside the TelephonyManager
     * constants.
     */
    private var NETWORK_TYPE_GSM : Int
    private var NETWORK_TYPE_TD_SCDMA : Int
    private var NETWORK_TYPE_IWLAN : Int

    init {
        NETWORK_2G = 2
        NETWORK_3G = 3
        NETWORK_4G = 4
        NETWORK_NO = -1
        NETWORK_TYPE_GSM = 16
        NETWORK_TYPE_IWLAN = 18
        NETWORK_TYPE_TD_SCDMA = 17
        NETWORK_UNKNOWN = 5
        NETWORK_WIFI = 1

    }

    /**
     * 打开网络设置界面
     */
    fun openWirelessSettings(context: Context) {
        // Devices above GINGERBREAD_MR1 open wireless settings; older ones fall back to the general
        // settings screen.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // No FLAG_ACTIVITY_NEW_TASK is added, so the context is expected to be an Activity.
            context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
        } else {
            context.startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }

    /**
     * 获取当前网络连接信息
     */
    @SuppressLint("MissingPermission")
    private fun getActiveNetworkInfo(context: Context): NetworkInfo? {
        // Null when there is no default network. The SuppressLint only silences the lint check, so
        // the app still needs ACCESS_NETWORK_STATE at runtime.
        return (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
    }

    /**
     * 判断网络是否已连接
     */
    fun isConnected(): Boolean {
        // Delegates with MyApp.instance as the context.
        val context = MyApp.instance
        return isConnected(context)
    }

    /**
     * 判断网络是否已连接
     */
    fun isConnected(context: Context): Boolean {
        val info = getActiveNetworkInfo(context)
        // A network that exists but is still connecting or is disconnected gives false.
        return info != null && info.isConnected
    }

    /**
     * 自动打开或关闭数据连接
     */
    fun setDataEnabled(context: Context, enabled: Boolean) {
        try {
            val telephonyService = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Looks the method up on the runtime class by reflection. If it is not declared there
            // or the call is refused, the exception is caught and printed, so the caller gets no
            // signal of failure.
            val setDataEnabled = telephonyService.javaClass.getDeclaredMethod(
                    "setDataEnabled",
                    java.lang.Boolean.TYPE
            )
            setDataEnabled?.invoke(telephonyService, enabled)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 如果4G网络激活中则返回true
     */
    fun is4G(context: Context): Boolean {
        // Only LTE counts here, so an IWLAN subtype gives false even though getNetworkType maps it
        // to 4G.
        val info = getActiveNetworkInfo(context)
        // isAvailable is checked rather than isConnected.
        return info != null && info.isAvailable && info.subtype == TelephonyManager.NETWORK_TYPE_LTE
    }

    /**
     * wifi是否打开
     */
    fun getWifiEnabled(context: Context): Boolean {
        val mWifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return mWifiManager.isWifiEnabled
    }

    /**
     * wifi是先打开还是关闭
     */
    fun setWifiEnabled(context: Context, enabled: Boolean) {
        val manager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (enabled) {
            manager.isWifiEnabled
        } else {
            manager.isWifiEnabled
        }
    }

    /**
     * 判断wifi 是否连接
     */
    fun isWifiConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Checks only that the default network is of WiFi type, not that it is connected.
        return connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.type == ConnectivityManager.TYPE_WIFI
    }

    /**
     * 获取当前所连接4G网络的运营商名称,如中国移动、如中国联通、中国电信
     */
    fun getNetworkOperatorName(context: Context): String? {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Read straight from TelephonyManager, whatever the active network type is.
        return manager.networkOperatorName
    }

    fun getNetworkType(context: Context): Int {
        // Starts as NETWORK_NO, which is kept when there is no default network or it is
        // unavailable.
        var netType = NETWORK_NO
        val info = getActiveNetworkInfo(context)
        if (info != null && info.isAvailable) {
            if (info.type == ConnectivityManager.TYPE_WIFI) {
                netType = NETWORK_WIFI
            } else if (info.type == ConnectivityManager.TYPE_MOBILE) {
                val subType = info.subtype
                // Subtypes are tested in the order 2G, 3G, then 4G; for example, a mobile network
                // with subtype HSPA returns NETWORK_3G.
                netType = if (subType == NETWORK_TYPE_GSM || subType == TelephonyManager.NETWORK_TYPE_GPRS || subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_EDGE || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                    || subType == TelephonyManager.NETWORK_TYPE_IDEN
                ) {
                    NETWORK_2G
                } else if (subType == NETWORK_TYPE_TD_SCDMA || subType == TelephonyManager.NETWORK_TYPE_EVDO_A || subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_EVDO_0 || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_HSUPA || subType == TelephonyManager.NETWORK_TYPE_HSPA || subType == TelephonyManager.NETWORK_TYPE_EVDO_B || subType == TelephonyManager.NETWORK_TYPE_EHRPD || subType == TelephonyManager.NETWORK_TYPE_HSPAP
                ) {
                    NETWORK_3G
                } else if (subType == NETWORK_TYPE_IWLAN || subType == TelephonyManager.NETWORK_TYPE_LTE) {
                    NETWORK_4G
                } else {
                    // Unmatched subtypes fall back to the subtype name: TD-SCDMA, WCDMA or
                    // CDMA2000 in any letter case map to NETWORK_3G, and anything else maps to
                    // NETWORK_UNKNOWN.
                    val subTypeName = info.subtypeName
                    if (!"TD-SCDMA".equals(subTypeName, ignoreCase = true) && !"WCDMA".equals(subTypeName, ignoreCase = true) && !"CDMA2000".equals(subTypeName, ignoreCase = true)) {
                        NETWORK_UNKNOWN
                    } else {
                        NETWORK_3G
                    }
                }
            } else {
                // Default networks that are neither WiFi nor mobile, such as Ethernet, are
                // reported as unknown.
                netType = NETWORK_UNKNOWN
            }
        }
        return netType
    }

    fun getNetworkTypeName(context: Context): String {
        val netType = getNetworkType(context)
        // NETWORK_UNKNOWN and any value outside the known codes both give the NETWORK_UNKNOWN
        // label.
        return if (netType == NETWORK_WIFI)
            "NETWORK_WIFI"
        else if (netType == NETWORK_4G)
            "NETWORK_4G"
        else if (netType == NETWORK_3G)
            "NETWORK_3G"
        else if (netType == NETWORK_2G)
            "NETWORK_2G"
        else if (netType == NETWORK_NO)
            "NETWORK_NO"
        else
            "NETWORK_UNKNOWN"
    }


    /**
     * 获取ip地址
     *
     * @param useIPv4
     * 是否用ipv4
     * @return ip地址
     */
    fun getIPAddress(useIPv4: Boolean): String? {
        try {
            val nis = NetworkInterface.getNetworkInterfaces()
            // Scans interfaces and their addresses in enumeration order and returns the first
            // non-loopback address on an up interface that matches the requested family.
            while (nis.hasMoreElements()) {
                val ni = nis.nextElement()
                if (!ni.isUp) {
                    continue
                }
                val ias = ni.inetAddresses
                while (ias.hasMoreElements()) {
                    val ia = ias.nextElement()
                    if (!ia.isLoopbackAddress) {
                        val hostAddress = ia.hostAddress
                        // A colon marks IPv6, since dotted IPv4 strings never contain one.
                        val isIPv4 = hostAddress.indexOf(':') < 0
                        if (useIPv4) {
                            if (isIPv4) {
                                return hostAddress
                            }
                        } else {
                            if (!isIPv4) {
                                // Drops the zone suffix and uppercases the rest, so fe80::1%wlan0
                                // becomes FE80::1.
                                val index = hostAddress.indexOf('%')
                                return (if (index < 0)
                                    hostAddress.toUpperCase()
                                else
                                    hostAddress.substring(0, index).toUpperCase())
                            }
                        }
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        // Null when no address of the requested family is found or the interfaces can't be listed.
        return null
    }
}
