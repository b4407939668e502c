/*
 * Builds one Retrofit service for the base URL and service interface that a subclass supplies, all
 * during construction. The init block checks the URL, then getRetrofit creates the Retrofit
 * instance on first use, wiring in the OkHttpClient from getOkHttpClient, Moshi for JSON bodies
 * and RxJava2 call adapters. The client sends every request through the logging, header, cookie
 * and cache interceptors, a 50 MiB disk cache and 15-second timeouts.
 */
package com.lanvibex.kotlin.baselibs.http

import com.weldavio.driver.base.MyApp
import com.weldavio.driver.net.interceptor.CacheInterceptor
import com.weldavio.driver.net.interceptor.CookieInterceptor
import com.weldavio.driver.net.interceptor.HeaderInterceptor
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

abstract class RetrofitFactory<T> {
    private var retrofit: Retrofit? = null
    private var mBaseUrl: String = ""
    abstract fun baseUrl(): String

    abstract fun getServiceClass(): Class<T>

    var service: T

    /**
     * Runs inside the base constructor, so baseUrl() and getServiceClass() are called before the
     * subclass's own property initializers have run. An empty URL stops construction with a
     * RuntimeException.
     */
    init {
        mBaseUrl = baseUrl()
        if (mBaseUrl.isEmpty()) {
            throw RuntimeException("base url can not be empty!")
        }
        service = getRetrofit().create(getServiceClass())
    }

    private fun getRetrofit(): Retrofit {
        if (retrofit == null) {
            // The null check is repeated inside the lock so only the first thread to enter builds
            // the instance. Retrofit.Builder rejects a base URL whose path does not end in "/".
            synchronized(RetrofitFactory::class.java) {
                if (retrofit == null) {
                    retrofit = Retrofit.Builder()
                            .baseUrl(mBaseUrl)
                            .client(getOkHttpClient())
                            .addConverterFactory(MoshiConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build()
                }
            }
        }
        return retrofit!!
    }

    private fun getOkHttpClient(): OkHttpClient {
        var client: OkHttpClient
        with(OkHttpClient().newBuilder()) {
            val interceptor = HttpLoggingInterceptor()
            // Level.NONE leaves the logger in the chain but writing nothing.
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
            val file = File(MyApp.instance.getCacheDir(), "cache")
            // 50 × 1024 × 1024 = 52,428,800 bytes of response cache kept in a "cache" folder under
            // the app's cache directory.
            val cache = Cache(file, (50L * 1024L * 1024L))
            //log
            addInterceptor(interceptor)
            //添加头
            addInterceptor(HeaderInterceptor())
            //cookie
            addInterceptor(CookieInterceptor())
            //缓存
            addInterceptor(CacheInterceptor())
            // Interceptors run in the order they were added, so header and cookie changes are
            // already in place when CacheInterceptor sees the request.
            cache(cache)
            //设置超时
            connectTimeout(15, TimeUnit.SECONDS)
            readTimeout(15, TimeUnit.SECONDS)
            writeTimeout(15, TimeUnit.SECONDS)
            // With this enabled, OkHttp may retry a request once a connection has failed.
            client = retryOnConnectionFailure(true).build()
        }
        return client
    }

}
