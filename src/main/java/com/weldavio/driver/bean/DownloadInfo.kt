package com.weldavio.driver.bean

import java.io.File

/**
 * Every field has a default, so an instance can start empty and be filled in as a download runs;
 * file and error stay null until assigned.
 */
class DownloadInfo {

    var file: File? = null
    var progress = 0
    var currentSize: Long = 0
    var fileSize: Long = 0
    var fileName: String? = null
    var speed: Long = 0
    var error: Throwable? = null
}
