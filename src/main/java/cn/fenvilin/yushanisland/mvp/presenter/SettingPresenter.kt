/*
 * Asks apiServer to log out and tells the viewer whether it succeeded, passing either the full
 * response or a failure code.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import cn.fenvilin.yushanisland.mvp.contract.SettingContract
import cn.fenvilin.yushanisland.net.RxObserver

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.mvp.network.RxSchedule
import com.fenvilin.yushanisland.base.BasePresenter

//依赖于View接口的Presenter
class SettingPresenter : BasePresenter<SettingContract.SettingViewer>(), SettingContract.SettingPresenter {


    override fun loginOut() {
        apiServer.loginOut()
                .compose(RxSchedule.io2main(viewer))
                .subscribe(object : RxObserver<BaseHttpResponse<String>>() {
                    // The full response is forwarded, so the view decides what to do with its
                    // contents.
                    override fun onSuccess(t: BaseHttpResponse<String>) {
                        viewer?.loginOutSuccess(t)
                    }

                    // Failure codes go to loginOutErro as strings.
                    override fun onFailureCode(code: String) {
                        viewer?.loginOutErro(code)
                    }

                })
    }

}
