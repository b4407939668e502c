package com.weldavio.driver.bean

/**
 * 司机认证资料；证件字段为 uploadIm 返回的文件名
 */
data class AuthInfoB(
        val mobile: String,
        val car_number: String,
        val vehicle_load: Float,
        val name: String,
        val vehicle_type: String,
        val driver_license: String,
        val driving_license: String,
        val id_card: String
)
