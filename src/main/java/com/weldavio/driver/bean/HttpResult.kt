/*
 * Wraps a response payload, which Moshi reads from the JSON key data, on top of BaseBean.
 */
package com.weldavio.driver.bean

import com.squareup.moshi.Json
import com.weldavio.driver.base.BaseBean

/**
 * The out modifier makes this covariant, so a result of a subtype can stand in for one of its
 * supertype.
 */
data class HttpResult<out T>(
        @Json(name = "data")
        val data: T

) : BaseBean()
