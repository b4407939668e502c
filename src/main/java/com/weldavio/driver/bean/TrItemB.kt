/*
 * Holds one immutable record that pairs start and end coordinates with two parallel sets of
 * province, city, area, name and mobile fields, the second set prefixed rec_, plus price and goods
 * values.
 */
package com.weldavio.driver.bean

/**
 * As a data class, equals, hashCode, toString and copy use all twenty-five properties.
 */
data class TrItemB(
        val area: String,
        val c_time: String,
        val city: String,
        val end_lat: Double,
        val end_lng: Double,
        val goods_name: String,
        val id: Int,
        val id_no: String,
        val mobile: String,
        val name: String,
        val price: Double,
        val province: String,
        val rec_area: String,
        val rec_city: String,
        val rec_mobile: String,
        val rec_name: String,
        val rec_province: String,
        val remarks: String,
        val start_lat: Double,
        val start_lng: Double,
        val truck_demand_no: String,
        val vehicle_demand: String,
        val driver_state: Int,
        val carry_number: String,
        val user_identity : String
)
