/*
 * Interceptor that rewrites requests to FORCE_CACHE while offline, so OkHttp answers from its
 * cache, or with a 504 when nothing is cached, instead of using the network.
 */
package com.weldavio.driver.net.interceptor

import com.weldavio.driver.base.MyApp
import com.weldavio.driver.utils.NetWorkUtil
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 无网络时只读缓存
 */
class CacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (!NetWorkUtil.isConnected(MyApp.instance)) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()
        }
        return chain.proceed(request)
    }
}
