/*
 * Pairs a mutable notification list with a total kept separately from its size.
 */
package com.weldavio.driver.bean

data class MsgB(
        val notifications: MutableList<Notification>,
        val total: Int
)
