package com.weldavio.driver.bean

/**
 * Constructor values are copied into mutable properties, so later changes to is_time or txts do
 * not affect the caller's arguments; txts starts as cTime.
 */
class RoadAddBean(is_time: Boolean, cTime: String) {
    var is_time: Boolean = is_time
    var txts: String = cTime
}
