package com.weldavio.driver.bean

/**
 * 最新版本信息：version_number 形如 v1.0.1，comment 为更新说明
 */
data class AppInfoB(
        val version_number: String,
        val comment: String
)
