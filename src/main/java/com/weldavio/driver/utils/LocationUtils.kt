/*
 * Rounds a float half-up to a given number of decimals using its decimal string, so round(1.25f,
 * 1) gives 1.3.
 */
package com.weldavio.driver.utils

import java.math.BigDecimal

/**
 * 经度与纬度按指定位数保留小数
 */
object LocationUtils {

    fun round(v: Float, scale: Int): Float {
        val b = BigDecimal(v.toString())
        return b.divide(BigDecimal.ONE, scale, BigDecimal.ROUND_HALF_UP).toFloat()
    }


}
