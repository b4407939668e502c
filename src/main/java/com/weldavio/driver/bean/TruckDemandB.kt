/*
 * Holds one truck demand record as a data class, so equals, hashCode and copy cover all its
 * constructor fields.
 */
package com.weldavio.driver.bean

/**
 * driver_state is the only var, so it alone can change after construction. Start and end points
 * are kept as separate latitude and longitude Doubles.
 */
data class TruckDemandB(
    val area: String,
    val c_time: String,
    val city: String,
    val goods_name: String,
    val id: Int,
    val id_no: String,
    val price: Double,
    val province: String,
    val rec_area: String,
    val rec_city: String,
    val rec_province: String,
    val remarks: String,
    val user_avatar: String,
    val user_company_review: Int,
    val user_id: Int,
    val user_name: String,
    val truck_demand_no: String,
    val vehicle_demand: String,
    var driver_state: Int,
    val start_lat: Double,
    val start_lng: Double,
    val end_lat: Double,
    val end_lng: Double,
    val truck_carry_id: Int
)
