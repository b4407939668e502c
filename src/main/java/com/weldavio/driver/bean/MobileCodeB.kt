/*
 * Holds a single immutable string, v_code, and nothing else.
 */
package com.weldavio.driver.bean

data class MobileCodeB(
        val v_code: String
)
