package com.weldavio.driver.bean

/**
 * 底部“更多”弹窗的一行
 * @param txt 显示文字
 * @param select 选中行的下标；与本行下标相同时本行高亮，-1 表示没有选中
 * @param id 点击后回传的标识
 */
data class MoreB(val txt: String, val select: Int, val id: Int)
