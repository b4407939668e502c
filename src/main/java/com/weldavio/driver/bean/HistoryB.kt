/*
 * Holds one history entry's text, which Moshi reads from the JSON key desc.
 */
package com.weldavio.driver.bean

import com.squareup.moshi.Json

data class HistoryB(
    @Json(name = "desc") val desc: String
)
