package com.weldavio.driver.net

/**
 * Business codes from the server sit in the 20000 range, local error codes near 1000, and plain
 * HTTP codes are also present.
 */
object HttpStatus{
 //请求成功
 const val SUCCESS = 200
 //服务器错误
 const val SERVER_ERROR=500;
 /**
  * token已失效
  */
 const val TOKEN_INVALID=20004;
 /**
  * 没有绑定电话号码
  */
 const val WX_PHONE=20001;
 /**
  * 您已下班
  */
 const val BE_OFFLINE=20009;
 /**
  * 其他设备登录，或者Token过期
  */
 const val LOGOUT=20014;

 //未知错误 错误重试
 const val UNKNOWN_ERROR = 1002;

 /**
  * 网络错误
  */
 const val NETWORK_ERROR = 1004;

 /**
  * API解析错误(或者第三方数据结构更改)
  */
 const val API_ERROR = 1005;
}
