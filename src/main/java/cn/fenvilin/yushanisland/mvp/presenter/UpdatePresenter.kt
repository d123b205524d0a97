/*
 * Asks the server for the latest version on a platform and for the APK of a given version. Each
 * call runs through RxSchedule.io2main with the viewer. An RxObserver then passes a successful
 * response to the view.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import cn.fenvilin.yushanisland.bean.response.VersionBean
import cn.fenvilin.yushanisland.mvp.contract.UpdateContract
import cn.fenvilin.yushanisland.net.RxObserver

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.mvp.network.RxSchedule
import com.fenvilin.yushanisland.base.BasePresenter

class UpdatePresenter :BasePresenter<UpdateContract.UpdateViewer>(), UpdateContract.UpdatePresenter
{
    override fun getVersion(platform: Int)
    {
        apiServer.updateVersion(platform)
            .compose(RxSchedule.io2main(viewer))
            .subscribe(object :RxObserver<BaseHttpResponse<VersionBean>>(){
                override fun onSuccess(t: BaseHttpResponse<VersionBean>)
                {
                    // A success response with null data is dropped silently, so the view gets no
                    // callback and must not wait for one.
                    if (t.data != null){
                        viewer?.getVersionSuccess(t)
                    }
                }
            })
    }

    override fun getApkFile(platform:Int,version: String)
    {
        apiServer.getApkFile(platform,version)
            .compose(RxSchedule.io2main(viewer))
            .subscribe(object :RxObserver<BaseHttpResponse<String>>(){
                override fun onSuccess(t: BaseHttpResponse<String>)
                {
                    // This uses the same null-data guard as getVersion. The String payload reaches
                    // getApkFileSuccess still wrapped in its response.
                    if (t.data != null){
                        viewer?.getApkFileSuccess(t)
                    }
                }
            })
    }
}
