/*
 * Pairs a c_time string with a list of strings and prints both through a custom toString.
 */
package com.weldavio.driver.bean

data class RoaditemBean(
    var c_time: String,
    var data: List<String>
) {
    override fun toString(): String {
        return "RoaditemBean(c_time='$c_time', data=$data)"
    }
}
