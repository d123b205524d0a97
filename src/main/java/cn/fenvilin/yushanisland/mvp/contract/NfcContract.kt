package cn.fenvilin.yushanisland.mvp.contract

import cn.fenvilin.yushanisland.bean.response.UserInfoBean
import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.patrol.mvp.MvpView

class NfcContract {
    interface NfcViewer : MvpView {
        fun doQueryIDByNfcSuccess(t: BaseHttpResponse<UserInfoBean>?)
        /**
         * The error callback receives only the code string, not a response body.
         */
        fun doQueryIDByNfcError(code:String)
    }

    interface NfcPresenter : IPresenter<NfcViewer> {
        fun doQueryIDByNfc(content: String)

    }
}
