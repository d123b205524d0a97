/*
 * Shows a loading dialog that touching outside it cannot dismiss; the dialog is created lazily on
 * the first show or hide call.
 */
package com.fenvilin.patrol.mvp.delegate.impl

import android.app.ProgressDialog
import android.content.Context
import com.fenvilin.mvp.delegate.ProgressBarDelegate

class DefaultProgressBarDelegateImpl(context: Context?) : ProgressBarDelegate {

    protected val mProgressDialog: ProgressDialog by lazy {
        ProgressDialog(context).apply {
            setCanceledOnTouchOutside(false)
        }
    }

    override fun showLoading(res: String) {
        // The title is set even when the dialog is already showing, so repeated calls just retitle
        // the one dialog instead of opening another.
        mProgressDialog.setTitle(res)
        if (!mProgressDialog.isShowing) {
            mProgressDialog.show()
        }
    }

    override fun hideLoading() {
        if (mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
    }

}
