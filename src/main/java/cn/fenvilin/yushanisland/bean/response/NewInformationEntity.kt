/*
 * Serializable wrapper of information records with title, content, image and publish status.
 */
package cn.fenvilin.yushanisland.bean.response

import java.io.Serializable

data class NewInformationEntity(val records: List<NewInformationEntityInner>) : Serializable {

    /**
     * Serializable so the outer object serializes too; all fields are nullable Strings.
     */
    data class NewInformationEntityInner(
        val createBy: String?,
        val createTime: String?,
        val id: String?,
        val title: String?,
        val content: String?,
        val publishStatus: String?,
        val publishStatusStr: String?,
        val imgStr: String?,
        val img: String?
    ) : Serializable
}
