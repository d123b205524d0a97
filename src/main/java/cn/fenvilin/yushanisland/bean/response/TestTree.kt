/*
 * Holds one area node that keeps its parent's code, and its testTrees list holds TestTreeX
 * children, carrying the tree one level below Records.
 */
package cn.fenvilin.yushanisland.bean.response

data class TestTree(
    var areaCname: String?,
    var areaCnameDetail: String?,
    var areaCode: String?,
    var areaDesc: String?,
    var areaParentcode: String?,
    var areaType: String?,
    var createUserId: Int?,
    var pkId: Int?,
    var testTrees: List<TestTreeX?>?,
    var updateTime: String?
)
