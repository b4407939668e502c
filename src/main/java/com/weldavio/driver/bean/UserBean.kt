/*
 * Models a user response whose nested Result carries profile fields and sessionId.
 */
package com.weldavio.driver.bean

data class  UserBean(val message:String,val result:Result,val status:String) {

    data class Result(val headPic:String, val nickName:String, val phone:String, val sessionId:String, val sex:Int,val userId:Int)
}
