/*
 * Holds one carry record as a value type, with its time, addresses and carry number as strings and
 * its id and state as integers.
 */
package com.weldavio.driver.bean

data class TruckCarry(
    val c_time: String,
    val id: Int,
    val rec_address: String,
    val send_address: String,
    val state: Int,
    val carry_number: String
) {
    /**
     * Replaces the generated toString so string fields print in single quotes, e.g. c_time='x'.
     */
    override fun toString(): String {
        return "TruckCarry(c_time='$c_time', id=$id, rec_address='$rec_address', send_address='$send_address', state=$state, carry_number='$carry_number')"
    }
}
