/*
 * Builds the settings rows from string resources; click handlers receive only the index, so the
 * order of this list is what ties each row to its action.
 */
package com.weldavio.driver.bean

import android.content.Context
import com.weldavio.driver.R

/**
 * 固定的列表数据
 */
object Data {

    /**
     * 设置行：0 修改密码，1 指纹登录，2 检查更新，3 清除缓存（点击回传的是下标）
     */
    fun getSetLine(context: Context): List<String> {
        return listOf(
            context.getString(R.string.widget_set_update_pwd),
            context.getString(R.string.widget_set_fingerprint),
            context.getString(R.string.widget_set_check_update),
            context.getString(R.string.widget_set_clear_cache)
        )
    }
}
