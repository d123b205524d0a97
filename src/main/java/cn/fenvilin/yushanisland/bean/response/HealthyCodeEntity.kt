/*
 * Read-only, all-nullable holder of a health code color, encrypted string and ID.
 */
package cn.fenvilin.yushanisland.bean.response

data class HealthyCodeEntity(
    val healthCodeColor: Int?,
    val healthCodeEncryptStr: String?,
    val idcardNo: String?
)
