package com.weldavio.driver.base

/**
 * 服务器返回的公共部分：resid 为状态码（见 HttpStatus），msg 为提示信息
 */
open class BaseBean {
    /**
     * Defaults to 0 when the server omits it. BaseObserver then routes the result by that value.
     */
    var resid: Int = 0
    var msg: String = ""
}
