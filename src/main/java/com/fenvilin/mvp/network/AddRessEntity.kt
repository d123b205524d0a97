/*
 * Holds one address record, where every field is a nullable String with no default.
 */
package com.fenvilin.mvp.network

data class AddRessEntity(
    val address: String?,
    val createBy: String?,
    val createTime: String?,
    val description: String?,
    val id: String?,
    val insterState: String?,
    val updateState: String?
)
