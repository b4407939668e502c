/*
 * Sets up the application at start: onCreate stores the application context in the companion.
 * Then, only when the stored is_guide flag reads true, it starts push, WeChat and map location
 * setup. Every init function in the companion reads context, so onCreate must assign it before any
 * of them runs. initWeChat and initLocation keep their clients in companion fields for later use.
 */
package com.weldavio.driver.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.util.Log
import cn.jpush.android.api.JPushInterface
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.weldavio.driver.bean.TruckDemandB
import com.weldavio.driver.utils.PStoreUtils
import com.weldavio.driver.utils.WechatShareManager
import kotlin.properties.Delegates

class MyApp : Application() {

    val TAG: String = MyApp::class.java.simpleName

    companion object {
        /**
         * Set once in onCreate; reading it before then throws, as Delegates.notNull does.
         */
        var instance: Context by Delegates.notNull()
            private set

        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        lateinit var api: IWXAPI

        var dataT: MutableList<TruckDemandB>? = null

        var mLocationClient: AMapLocationClient? = null

        var mLocationListener: AMapLocationListener? = null

        /**
         * 初始化极光推送
         */
        fun initPush() {
            JPushInterface.setDebugMode(true)// 设置启用日志
            JPushInterface.init(context)
            val rid = JPushInterface.getRegistrationID(context)
            Log.e("pushToken", rid)
            // Delegated to PStoreUtils under key jpush_token with rid as the default; the
            // assignment below passes rid through the delegate's setter.
            var pushToken by PStoreUtils("jpush_token", rid)
            pushToken = rid
        }

        /**
         * 初始化微信
         */
        fun initWeChat() {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false) // 填入用户的AppID
            api.registerApp("YOUR_WX_APP_ID")
            // 初始化WechatShareManager
            WechatShareManager.getInstance(context)
        }

        /**
         * 初始化定位
         */
        fun initLocation() {
            // Each location callback hands the reported city to PStoreUtils under key
            // city_location.
            mLocationListener = AMapLocationListener { location ->
                val location_city = location.city
                var cityLocation by PStoreUtils("city_location", location_city)
                cityLocation = location_city
                Log.i(ContentValues.TAG, "city： $location_city")
            }
            mLocationClient = AMapLocationClient(context)
            mLocationClient!!.setLocationListener(mLocationListener) //设置定位回调监听
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = applicationContext
        // Defaults to false, so nothing below runs until the flag has been stored as true.
        var is_guide by PStoreUtils("is_guide", false)
        if (is_guide) {
            initPush()
            initWeChat()
            initLocation()
        }
    }

}
