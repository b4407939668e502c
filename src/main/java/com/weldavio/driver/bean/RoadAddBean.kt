package com.weldavio.driver.bean

/**
 * Constructor values are copied into mutable properties, so later changes to is_time or txts do
 * not affect the caller's arguments; txts starts as text.
 */
class RoadAddBean(is_time: Boolean, text: String) {
    var is_time: Boolean = is_time
    var txts: String = text
}
