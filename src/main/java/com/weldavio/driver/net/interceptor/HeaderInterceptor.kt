/*
 * Reads the stored auth-token on each request, so a token set by login or cleared by againLogin
 * takes effect at once; when none is stored, the header still goes out carrying PStoreUtils'
 * default.
 */
package com.weldavio.driver.net.interceptor

import com.weldavio.driver.utils.PStoreUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 每个请求带上登录后保存的 auth-token
 */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val authToken by PStoreUtils("auth-token", "")
        val request = chain.request().newBuilder()
                .header("auth-token", authToken)
                .build()
        return chain.proceed(request)
    }
}
