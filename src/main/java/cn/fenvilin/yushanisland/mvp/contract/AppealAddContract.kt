/*
 * Declares one request and its reply for adding an appeal: the presenter method takes seven form
 * fields as strings, and the view callback receives a Boolean-typed HTTP response.
 */
package cn.fenvilin.yushanisland.mvp.contract

import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.patrol.mvp.MvpView

class AppealAddContract {
    interface AppealAddViewer : MvpView {
        fun onRequestAddAppealInfo(entity : BaseHttpResponse<Boolean>)
    }

    interface AppealAddPresenter : IPresenter<AppealAddViewer> {
        fun requestAddAppealInfo(startTime: String,endTime: String,name: String,actualPay: String,shouldPay: String,companyName: String,appealContent:String)
    }
}
