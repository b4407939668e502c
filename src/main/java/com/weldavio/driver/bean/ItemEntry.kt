/*
 * Serializable tree node: each entry can hold child entries in itemList and keeps a checked flag,
 * which starts as false.
 */
package com.weldavio.driver.bean

import java.io.Serializable
import java.util.ArrayList

class ItemEntry : Serializable {
    var id = 0
    var pid = 0
    var name: String? = null
    var remark: String? = null
    var isChecked = false
    var itemList: ArrayList<ItemEntry>? = null
}
