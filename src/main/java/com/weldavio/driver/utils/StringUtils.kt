/*
 * Null-tolerant string checks built on two precompiled regular expressions; null never matches
 * either pattern.
 */
package com.weldavio.driver.utils

/**
 * 字符串校验：空值、手机号、密码格式
 */
object StringUtils {

    /** 中国大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private val MOBILE_REGEX = Regex("^1[3-9]\\d{9}$")

    /** 密码：6-16 位字母或数字 */
    private val PWD_REGEX = Regex("^[0-9A-Za-z]{6,16}$")

    /**
     * 是否为空（null 或长度为 0）
     */
    fun isEmpty(str: CharSequence?): Boolean {
        return str == null || str.isEmpty()
    }

    /**
     * 是否为手机号
     */
    fun isMobileNum(mobile: String?): Boolean {
        // matches must cover the whole string, so 13912345678 passes, while a 12-digit or
        // space-padded number fails.
        return mobile != null && MOBILE_REGEX.matches(mobile)
    }

    /**
     * 密码是否符合规则（6-16 位字母或数字）
     */
    fun isPwd(pwd: String?): Boolean {
        return pwd != null && PWD_REGEX.matches(pwd)
    }
}
