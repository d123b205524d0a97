/*
 * Declares a request by id on the presenter and a view callback that receives an HTTP response
 * with an untyped body.
 */
package cn.fenvilin.yushanisland.mvp.contract

import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.patrol.mvp.MvpView

class AppealDetailResultContract {
    interface AppealDetailResultContractViewer : MvpView {
        fun onRequestAppealDetailsResult(entity : BaseHttpResponse<Any>)
    }

    interface AppealDetailResultContractPresenter : IPresenter<AppealDetailResultContractViewer> {
        /**
         * Overriding implementations inherit showDialog's default of true and may not redeclare
         * it.
         */
        fun requestAppealDetailsResult(id: String, showDialog: Boolean = true)
    }
}
