/*
 * Leaf tree level: it repeats the upper levels' fields but has no testTrees, so nesting stops
 * here.
 */
package cn.fenvilin.yushanisland.bean.response

data class TestTreeXXX(
    var areaCname: String?,
    var areaCnameDetail: String?,
    var areaCode: String?,
    var areaDesc: String?,
    var areaParentcode: String?,
    var areaType: String?,
    var createUserId: Int?,
    var pkId: Int?,
    var updateTime: String?
)
