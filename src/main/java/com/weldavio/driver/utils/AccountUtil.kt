/*
 * Account helpers: login status comes from the stored auth-token through a PStoreUtils delegate,
 * and the phone and password checks delegate to StringUtils.
 */
package com.weldavio.driver.utils

import android.content.Context

/**
 * 账号相关：登录状态、手机号与密码校验
 */
object AccountUtil {

    /**
     * 是否已登录：本地保存的 auth-token 不为空
     */
    fun checkLogin(context: Context): Boolean {
        val authToken: String by PStoreUtils("auth-token", "")
        return authToken.isNotEmpty()
    }

    /**
     * 是否为手机号
     */
    fun isMobileNum(mobile: String?): Boolean = StringUtils.isMobileNum(mobile)

    /**
     * 密码是否符合规则
     */
    fun isPwd(pwd: String?): Boolean = StringUtils.isPwd(pwd)
}
