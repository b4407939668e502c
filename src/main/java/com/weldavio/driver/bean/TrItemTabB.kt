/*
 * Pairs an integer id with a top and a bottom title string.
 */
package com.weldavio.driver.bean

data class TrItemTabB(
        val id : Int,
        val top_title:String,
        val bottom_title:String
)
