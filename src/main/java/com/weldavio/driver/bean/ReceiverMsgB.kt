/*
 * Pairs a read-only total with a message that can be reassigned or null.
 */
package com.weldavio.driver.bean

data class ReceiverMsgB(
    val total: Int,
    var message: String?
)
