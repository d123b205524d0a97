/*
 * Holds one person's id, ID number, contact, address and LiveCode.
 */
package cn.fenvilin.yushanisland.bean.request

data class UpdateTeamRequest(
    val personId: String,//人员id
    val idcardNo: String,
    val contactInfo: String,
    val livingAddress: String,
    val LiveCode: String
)
