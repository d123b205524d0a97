/*
 * Holds one area entry whose testTrees list holds TestTree children, so it forms the top level of
 * an area tree.
 */
package cn.fenvilin.yushanisland.bean.response

data class Records(
    var areaCname: String?,
    var areaCnameDetail: String?,
    var areaCode: String?,
    var areaType: String?,
    var createUserId: Int?,
    var pkId: Int?,
    var testTrees: List<TestTree?>?,
    var updateTime: String?
)
