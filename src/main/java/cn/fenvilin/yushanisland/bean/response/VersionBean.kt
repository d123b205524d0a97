/*
 * Carries version data: a version string, an ifForce integer and a description, all nullable.
 */
package cn.fenvilin.yushanisland.bean.response

data class VersionBean(
    var version: String?,
    var ifForce: Int?,
    var description: String?
)
