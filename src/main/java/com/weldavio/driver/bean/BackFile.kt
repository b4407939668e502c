package com.weldavio.driver.bean

/**
 * 上传图片后服务器保存的文件名
 */
data class BackFile(
        val file_name: String
)
