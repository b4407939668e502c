/*
 * Holds the two message counts: order messages and system messages.
 */
package com.weldavio.driver.base

data class MsgTotalB(
    val order_total: Int, //订单消息数
    val sys_total: Int //系统消息数
)
