/*
 * Carries one read-only record of contact, coordinate, price and goods fields, and its equality
 * and hashing use every constructor property.
 */
package com.weldavio.driver.bean

/**
 * Each rec_ field mirrors an unprefixed name, mobile, province, city or area field.
 */
data class Te(
    val area: String,
    val c_time: String,
    val city: String,
    val driver_state: Int,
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
    val vehicle_demand: String
)
