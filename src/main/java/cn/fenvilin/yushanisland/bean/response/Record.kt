/*
 * Holds one titled text entry with its creator and creation details, and any field may be null.
 */
package cn.fenvilin.yushanisland.bean.response

data class Record(
    var content: String?,
    var createBy: String?,
    var createTime: String?,
    var id: String?,
    var subscribeType: Int?,
    var title: String?
)
