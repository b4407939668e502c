package com.weldavio.driver.contract

/**
 * Generic callback that returns a T alone, or a T paired with a V.
 */
interface GeneralV<T,V> {
    fun backData(t:T)
    fun backDataId(t: T,v: V)
}
