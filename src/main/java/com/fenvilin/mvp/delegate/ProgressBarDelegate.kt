/*
 * Shows or hides a loading indicator, and callers may omit the message to use the default.
 */
package com.fenvilin.mvp.delegate

interface ProgressBarDelegate {

    fun showLoading(res: String = "加载中....")

    fun hideLoading()

}
