/*
 * Serializable holder for a total count, a balance and an optional list of transaction log
 * entries.
 */
package com.weldavio.driver.bean

import java.io.Serializable

class HistoryOrderBean : Serializable {
    var total = 0
    var balance = 0.0
    var pays_trans_log: List<PaysTransLogBean>? = null

}
