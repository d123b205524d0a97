/*
 * Declares the app-update contract: the presenter requests version information for a platform and
 * an APK file for a platform and version, with one viewer callback for each request.
 */
package cn.fenvilin.yushanisland.mvp.contract

import cn.fenvilin.yushanisland.bean.response.VersionBean
import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.patrol.mvp.MvpView

class UpdateContract {
    interface UpdateViewer : MvpView {
        fun getApkFileSuccess(t: BaseHttpResponse<String>)
        fun getVersionSuccess(t: BaseHttpResponse<VersionBean>)
    }

    /**
     * Both viewer callbacks receive non-null responses.
     */
    interface UpdatePresenter : IPresenter<UpdateViewer> {
        fun getApkFile(platform: Int, version: String)

        fun getVersion(platform: Int)
    }
}
