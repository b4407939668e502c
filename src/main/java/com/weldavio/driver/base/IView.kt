/*
 * Declares the display callbacks a screen implements: loading indicator, messages, errors and
 * login prompts.
 */
package com.weldavio.driver.base

interface IView {

    fun showLoading()

    fun hideLoading()

    fun showMsg(msg: String)

    fun showDefaultMsg(msg: String)

    fun showError(errorMsg: String)

    fun pressLogin(msg: String)

    fun againLogin()
}
