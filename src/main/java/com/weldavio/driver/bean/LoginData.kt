/*
 * Holds the login response, with each property read from the JSON key named in its @Json
 * annotation. Only openid is nullable and has a default, so it is the one field that may be left
 * out.
 */
package com.weldavio.driver.bean

import com.squareup.moshi.Json

data class LoginData(
        @Json(name = "auth_token")
        val auth_token: String,
        @Json(name = "company_name")
        val company_name: String,
        @Json(name = "mobile")
        val mobile: String,
        @Json(name = "review_status")
        val review_status: Int,
        @Json(name = "user_id")
        val user_id: Int,
        @Json(name = "user_nickname")
        val user_nickname: String,
        @Json(name = "user_identity")
        val user_identity: String,
        @Json(name = "no_hide_mobile")
        val no_hide_mobile: String,
        @Json(name = "is_password")
        val is_password: Boolean,
        //微信未绑定手机号（20001）时返回的openid
        @Json(name = "openid")
        val openid: String? = null
) {
    /**
     * The text leaves out no_hide_mobile, is_password and openid, so those values never show up
     * when the object is turned into a string.
     */
    override fun toString(): String {
        return "LoginData(auth_token='$auth_token', company_name='$company_name', mobile='$mobile', review_status=$review_status, user_id=$user_id, user_nickname='$user_nickname', user_identity='$user_identity')"
    }
}
