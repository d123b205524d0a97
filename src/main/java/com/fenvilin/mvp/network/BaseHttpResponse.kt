/*
 * Holds a response code, a message and a payload of type T, and the class is open for subclassing.
 */
package com.fenvilin.mvp.network

open class BaseHttpResponse<T> {
    var code: String? = null
    var message: String? = null
    var data: T? = null
    val successCode = SUCCESS
    companion object {
        private const val SUCCESS = "200"
    }

    /**
     * Evaluated once on first read, so a later change to code leaves isSuccess unchanged.
     */
    val isSuccess by lazy {
        successCode == code
    }
}
