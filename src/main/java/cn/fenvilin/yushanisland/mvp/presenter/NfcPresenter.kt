/*
 * Sends an NFC-read content string to apiServer to look up a user. The reply goes to the viewer
 * either as the full response or as a failure code.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import cn.fenvilin.yushanisland.bean.response.UserInfoBean
import cn.fenvilin.yushanisland.mvp.contract.NfcContract
import cn.fenvilin.yushanisland.net.RxObserver

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.mvp.network.RxSchedule
import com.fenvilin.yushanisland.base.BasePresenter

//依赖于View接口的Presenter
class NfcPresenter : BasePresenter<NfcContract.NfcViewer>(), NfcContract.NfcPresenter {


    /**
     * Forwards the whole BaseHttpResponse, so the view unpacks UserInfoBean itself.
     */
    override fun doQueryIDByNfc(content: String) {
        apiServer.doQueryIDByNfc(content)
                .compose(RxSchedule.io2main(viewer))
                .subscribe(object : RxObserver<BaseHttpResponse<UserInfoBean>>() {
                    override fun onSuccess(t: BaseHttpResponse<UserInfoBean>) {
                        viewer?.doQueryIDByNfcSuccess(t)
                    }

                    // Server failure codes reach the view as a string, apart from other errors
                    // handled by RxObserver.
                    override fun onFailureCode(code: String) {
                        viewer?.doQueryIDByNfcError(code)
                    }


                })
    }

}
