/*
 * Contract that every MVP view meets: loading display plus a request-error callback.
 */
package com.fenvilin.patrol.mvp

import com.fenvilin.mvp.delegate.ProgressBarDelegate

interface MvpView : ProgressBarDelegate {

    fun onRequestError(mesage: String)

}
