/*
 * Pairs a total count with a list of TruckCarry records.
 */
package com.weldavio.driver.bean

data class HistoryTrB(
    val total: Int,
    val truck_carry: List<TruckCarry>
)
