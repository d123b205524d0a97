/*
 * Top level of a three-level tree of nullable area records; each child sits in testTrees as a
 * TestTreeXX.
 */
package cn.fenvilin.yushanisland.bean.response

data class TestTreeX(
    var areaCname: String?,
    var areaCnameDetail: String?,
    var areaCode: String?,
    var areaDesc: String?,
    var areaParentcode: String?,
    var areaType: String?,
    var createUserId: Int?,
    var pkId: Int?,
    var testTrees: List<TestTreeXX>?,
    var updateTime: String?
)
