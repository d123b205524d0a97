/*
 * Models one page of appeal records with current page, page count, size and total; every field may
 * be null.
 */
package cn.fenvilin.yushanisland.bean.response

import java.io.Serializable

data class AppealItemEntity(
    val current: Int?,
    val pages: Int?,
    val records: List<Record>?,
    val size: Int?,
    val total: Int?
) {
    /**
     * Serializable works here because every property is a String, Int or Double, which are all
     * serializable.
     */
    data class Record (
        val actualPay: Double?,
        val appealContent: String?,
        val companyName: String?,
        val createTime: String?,
        val hasReply: Int?,
        val id: String?,
        val idNo: String?,
        val name: String?,
        val reply: String?,
        val replyTime: String?,
        val salaryEndDate: String?,
        val salaryStartDate: String?,
        val shouldPay: Double?,
        val userCode: String?
    ) : Serializable {
        companion object {
            const val NO_COMPLETER = 0
            const val COMPLETER = 1
        }
    }
}
