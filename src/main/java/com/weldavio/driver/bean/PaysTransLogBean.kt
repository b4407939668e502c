/*
 * Serializable, mutable record of one payment log entry; every field defaults to zero, false or
 * null, so an instance can be built empty.
 */
package com.weldavio.driver.bean

import java.io.Serializable

class PaysTransLogBean: Serializable {

    var action: Int = 0   //类型
    var c_time: String? = null  //时间
    var carry_number: String? = null   //提现账号
    /**
     * The amount is a Double, so decimal fractions may not be stored exactly.
     */
    var count: Double = 0.0   //金额
    var form_number: String? = null   // 托运单号
    var id: Int = 0
    var isAdd: Boolean = false  //是否是可加金额
    var pay_method: String? = null  //支付方式
    var remark: String? = null
    var state: Int = 0
    var trade_no: String? = null   //第三方交易流水号
    var user_id: Int = 0

}
