package cn.fenvilin.yushanisland.mvp.contract

import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.patrol.mvp.MvpView

class SettingContract {

    interface SettingViewer : MvpView {
        /**
         * The success response is non-null; the error path gets only the code.
         */
        fun loginOutSuccess(t: BaseHttpResponse<String>)
        fun loginOutErro(code:String)
    }

    interface SettingPresenter : IPresenter<SettingViewer> {
        fun loginOut()
    }
}
