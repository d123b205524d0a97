/*
 * Holds one record returned in a response, mostly as nullable strings.
 */
package cn.fenvilin.yushanisland.bean.response

/**
 * Only islandStatus, isBlacklist and daysNum have defaults, all zero; every other field must be
 * passed explicitly.
 */
data class UserAllInfo(
        var companyId: Int?,
        var companyName: String?,
        var contactInfo: String?,
        var idcardNo: String?,
        var idcardType: String?,
        var imgContent: String?,
        var islandStatus: Int = 0,
        var isBlacklist: Int = 0,
        var livingAddress: String?,
        var livingAddressName: String?,
        var livingArcode: String?,
        var name: String?,
        var personId: String?,
        var daysNum: Int = 0
)
