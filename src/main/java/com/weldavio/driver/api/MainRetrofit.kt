/*
 * Singleton Retrofit factory for MainApi. baseUrl and imageHost both prefer the app.server system
 * property, but only imageHost strips trailing slashes, so the two values can differ by one slash.
 */
package com.weldavio.driver.api

import com.lanvibex.kotlin.baselibs.http.RetrofitFactory

/**
 * 司机端服务器的Retrofit；地址取系统属性 app.server，默认为正式服务器
 */
object MainRetrofit : RetrofitFactory<MainApi>() {

    override fun baseUrl(): String = System.getProperty("app.server", "https://www.app-backend.example/")

    override fun getServiceClass(): Class<MainApi> = MainApi::class.java

    /** 图片地址的主机：给了 app.server 时取它，否则为代码中写明的主机 */
    fun imageHost(host: String): String = System.getProperty("app.server")?.trimEnd('/') ?: host
}
