/*
 * Groups six user and company fields as a data class with value equality and copy.
 */
package cn.fenvilin.yushanisland.bean

data class RegisteredBean(
        var companyCode: String, var userCode: String,
        var userEmail: String, var userMobile: String,
        var userName: String, var userSex: Int
)
