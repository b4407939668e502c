/*
 * Immutable record of one carry entry, with its start and end coordinates, addresses, contact
 * numbers, goods, weight, price and state.
 */
package com.weldavio.driver.bean

/**
 * No property has a default or allows null, so all eighteen values must be supplied when it is
 * built.
 */
data class HistoryTrItemB(
    val amount: Double,
    val c_time: String,
    val end_lat: Double,
    val end_lng: Double,
    val goods_name: String,
    val id: Int,
    val price: Double,
    val rec_address: String,
    val send_address: String,
    val start_lat: Double,
    val start_lng: Double,
    val vehicle_type: String,
    val state: Int,
    val weight: Double,
    val consignor_mobile: String,
    val rec_mobile: String,
    val remarks: String,
    val carry_number: String
)
