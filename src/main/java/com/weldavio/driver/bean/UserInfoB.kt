/*
 * Holds one user's profile: avatar, company name, mobile, review and quick states, fan, follow and
 * release counts, and coded type, identity and permission values.
 */
package com.weldavio.driver.bean

data class UserInfoB(
    val avatar: String,
    val company_name: String,
    val mobile: String,
    val quick_state: Int,
    val review_status: Int,
    val user_fans_count: Int,
    val user_follow_count: Int,
    val user_release_count: Int,
    val user_type: String, //用户类型- 1：企业用户   2：个人用户
    val user_no_word: Boolean,  //用户是否具备无字运单标志。默认false，true为有无字权限
    val user_identity: String,  //用户身份，AGENT：经纪人，DRIVER：车主，GOT_OIL_IDENT：加油卡申请状态，VEHICLES_CERT：车辆认证状态，DRIVER_IDENT：个人信息认证状态
    val company_type: Int //企业类型： 1:货源 2:车源
) {
    /**
     * Replaces the data class default and lists fields by name, quoting string values in single
     * quotes; company_type is not included.
     */
    override fun toString(): String {
        return "UserInfoB(avatar='$avatar', company_name='$company_name', mobile='$mobile', quick_state=$quick_state, review_status=$review_status, user_fans_count=$user_fans_count, user_follow_count=$user_follow_count, user_release_count=$user_release_count, user_type='$user_type', user_no_word=$user_no_word, user_identity='$user_identity')"
    }
}
