/*
 * Mutable holder for one banner image record; every property is nullable.
 */
package cn.fenvilin.yushanisland.bean.response

data class BannerBean(
    var createBy: String?,
    var createTime: String?,
    var id: Int?,
    var imgContent: String?,
    var imgName: String?,
    var imgStatus: Int?,
    var updateBy: String?,
    var updateTime: String?
)
