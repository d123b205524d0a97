/*
 * Middle tree level, with the same fields as TestTreeX; its testTrees list may itself contain null
 * entries.
 */
package cn.fenvilin.yushanisland.bean.response

data class TestTreeXX(
    var areaCname: String?,
    var areaCnameDetail: String?,
    var areaCode: String?,
    var areaDesc: String?,
    var areaParentcode: String?,
    var areaType: String?,
    var createUserId: Int?,
    var pkId: Int?,
    var testTrees: List<TestTreeXXX?>?,
    var updateTime: String?
)
