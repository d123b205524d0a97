/*
 * Wraps a nullable list of company records, each with nullable code, id and name.
 */
package cn.fenvilin.yushanisland.bean

class SearchBean {
    val records: List<Record>? = null

    data class Record(val companyCode: String?, val companyId: String?, val companyName: String?)
}
