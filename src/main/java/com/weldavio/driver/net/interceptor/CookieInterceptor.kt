/*
 * Keeps one cookie list in the companion, shared by every instance. Each request carries the list
 * as a Cookie header, and any response with Set-Cookie replaces the whole list with the name=value
 * parts.
 */
package com.weldavio.driver.net.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 保存服务器下发的 Cookie，并在之后的请求中带回
 */
class CookieInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        if (cookies.isNotEmpty()) {
            builder.header("Cookie", cookies.joinToString("; "))
        }
        val response = chain.proceed(builder.build())
        val setCookies = response.headers("Set-Cookie")
        if (setCookies.isNotEmpty()) {
            // Replaces rather than merges, so cookies missing from this response are dropped;
            // attributes after the first semicolon, such as Path or Expires, are discarded.
            cookies = setCookies.map { it.substringBefore(";") }
        }
        return response
    }

    companion object {
        @Volatile
        private var cookies: List<String> = emptyList()
    }
}
