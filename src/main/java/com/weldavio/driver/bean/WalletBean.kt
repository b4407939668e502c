package com.weldavio.driver.bean

/**
 * user_identity 用户身份，AGENT：经纪人，DRIVER：车主，GOT_OIL_IDENT：加油卡申请状态，VEHICLES_CERT：车辆认证状态，DRIVER_IDENT：个人信息认证状态
state 标识：0审核拒绝或未认证1资质审核中2资质审核通过
balance 余额
 */

data class WalletBean(
    val balance: Float,
    val state: Int,
    val user_identity: String
)
