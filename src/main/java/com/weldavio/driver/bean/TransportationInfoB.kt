/*
 * Pairs a total count with a mutable list of TruckDemandB entries; the count is stored separately
 * and is not derived from the list's size.
 */
package com.weldavio.driver.bean

data class TransportationInfoB(val total:Int,val truck_demand: MutableList<TruckDemandB>)
