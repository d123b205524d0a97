/*
 * Holds one page of person entries along with the counters that describe the page.
 */
package cn.fenvilin.yushanisland.bean.response

data class PersonListBean(
    var current: Int?,
    var pages: Int?,
    var records: List<Record?>?,
    var size: Int?,
    var total: Int?
) {
    /**
     * This nested class is separate from the top-level Record class in the same package.
     */
    data class Record(
        var areaCname: String?,
        var idcardNo: String?,
        var name: String?
    )
}
