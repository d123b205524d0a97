/*
 * Wraps a list of UserAllInfo records; the list itself may be null.
 */
package cn.fenvilin.yushanisland.bean.response

data class UserInfoBean(
        var records: List<UserAllInfo>?

)
