/*
 * Immutable record of one notification; all thirteen fields are non-null, with times and order
 * identifiers kept as strings.
 */
package com.weldavio.driver.bean

data class Notification(
        val content: String,
        val ctime: String,
        val etime: String,
        val id: Int,
        val is_read: Boolean,
        val is_top: Boolean,
        val noti_type: Int,
        val order_id: String,
        val order_number: String,
        val read_time: String,
        val title: String,
        val to_user_id: String,
        val order_type: String
)
