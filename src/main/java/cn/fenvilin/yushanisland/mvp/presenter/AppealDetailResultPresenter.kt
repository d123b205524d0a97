/*
 * Marks one appeal's result as acknowledged by its id and forwards the reply to the page.
 * showDialog goes straight to io2main, so a caller can run the request without the loading dialog.
 * Only success is forwarded, and failures stay with RxObserver's inherited handling.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import cn.fenvilin.yushanisland.mvp.contract.AppealDetailResultContract
import cn.fenvilin.yushanisland.net.RxObserver

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.mvp.network.RxSchedule
import com.fenvilin.yushanisland.base.BasePresenter

class AppealDetailResultPresenter : BasePresenter<AppealDetailResultContract.AppealDetailResultContractViewer>(),
    AppealDetailResultContract.AppealDetailResultContractPresenter {

    /**
     * 确认申诉已处理，showDialog 决定是否显示加载框。
     */
    override fun requestAppealDetailsResult(id: String, showDialog: Boolean) {
        apiServer.requestAppealDetailsResult(id)
            .compose(RxSchedule.io2main(viewer, showDialog))
            .subscribe(object : RxObserver<BaseHttpResponse<Any>>() {
                override fun onSuccess(t: BaseHttpResponse<Any>) {
                    // The body type is Any because only the response as a whole is passed on.
                    viewer?.onRequestAppealDetailsResult(t)
                }
            })
    }
}
