package cn.fenvilin.yushanisland.mvp.contract

import cn.fenvilin.yushanisland.bean.response.VersionBean
import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.patrol.mvp.MvpView

class UpdateContract {
    interface UpdateViewer : MvpView {
        fun getApkFileSuccess(t: BaseHttpResponse<String>?)
        fun getVersionSuccess(t: BaseHttpResponse<VersionBean>?)
    }

    /**
     * platform is a required Int while version may be null; both viewer callbacks receive nullable
     * responses.
     */
    interface UpdatePresenter : IPresenter<UpdateViewer> {
        fun getApkFile(platform: Int, version: String?)

        fun getVersion(platform: Int)
    }
}
