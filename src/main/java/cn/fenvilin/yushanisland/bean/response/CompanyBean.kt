package cn.fenvilin.yushanisland.bean.response

/** 单位实体类 */
data class CompanyBean(

    var companyAddress: String?,

    var companyId: Int?

)
