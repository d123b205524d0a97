package cn.fenvilin.yushanisland.bean.response

/** 消息实体类 */
data class MessageBean(

    var current: Int?,

    var pages: Int?,

    var records: List<Record>?,

    var size: Int?,

    var total: Int?

)
