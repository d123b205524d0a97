/*
 * Keeps the login token in its own preference file, SP_KEY, apart from the default file SPUtil
 * uses, and sends every read and write through SPUtil with that file name. A user counts as logged
 * in when the stored access token is not blank.
 */
package com.fenvilin.wisdompark.util

import cn.fenvilin.yushanisland.bean.UseBean

object SPUser {

    private const val SP_KEY = "sp_token"
    private const val access_token = "access_token"
    private const val refresh_token = "refresh_token"
    private const val token_type = "token_type"

    val type: String
        get() = getString(token_type)

    val token: String
        get() = getString(access_token)

    fun getString(key: String): String {
        return SPUtil.getString(key, SP_KEY)
    }

    fun checkLogin(): Boolean {
        return token.isNotBlank()
    }

    fun saveToken(token: UseBean) {

    }

    fun saveUser() {

    }
    @JvmStatic
    fun saveToken(token: String) {
        SPUtil.put(access_token,token, SP_KEY)
    }

    /**
     * Clears every key in the SP_KEY file, not just the access token.
     */
    fun cleanToken() {
        SPUtil.clear(SP_KEY)
    }
}
