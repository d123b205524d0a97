/*
 * Gathers one registration's identity, password, company, mobile number with auth code, sex and
 * code.
 */
package cn.fenvilin.yushanisland.bean.request

data class RegisteredRequest(
    val userName: String,//用户名
    val userIdCard: String,//身份证号
    val userPassword: String,//密码
    val companyCode: String,//所属企业
    val userMobile: String,
    val mobileAuthCode: String,
    val userSex: Int,
    val userCode: String
)
