/*
 * Builds pieces of multipart upload requests, plus the item list for the fingerprint-login "more"
 * popup.
 */
package com.weldavio.driver.utils

import android.content.Context
import com.weldavio.driver.R
import com.weldavio.driver.bean.MoreB
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

/**
 * 上传参数的拼装与弹窗列表数据
 */
object DataUtils {

    /**
     * multipart 的 key：file"; filename="xxx.jpg，Retrofit 拼进 Content-Disposition 后带上文件名
     */
    fun parseMapKey(key: String, fileName: String): String {
        // For key file and name a.jpg this returns file"; filename="a.jpg, so a header template
        // that wraps the key in quotes ends up as name="file"; filename="a.jpg".
        return "$key\"; filename=\"$fileName"
    }

    /**
     * 文件的 multipart/form-data 请求体
     */
    fun parseRequestBody(file: File): RequestBody {
        return RequestBody.create(MediaType.parse("multipart/form-data"), file)
    }

    /**
     * 指纹登录页“更多”弹窗：0 账号密码登录，1 微信登录，2 忘记密码；没有选中项
     */
    fun getFingerLoginMore(context: Context): ArrayList<MoreB> {
        val list = ArrayList<MoreB>()
        // The third argument numbers the entries 0, 1 and 2 in display order; the -1 is the same
        // for all three.
        list.add(MoreB(context.getString(R.string.widget_more_account_login), -1, 0))
        list.add(MoreB(context.getString(R.string.widget_more_wechat_login), -1, 1))
        list.add(MoreB(context.getString(R.string.widget_more_forget_pwd), -1, 2))
        return list
    }
}
