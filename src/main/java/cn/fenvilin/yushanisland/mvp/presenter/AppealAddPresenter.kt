/*
 * Sends a new wage appeal to the server and passes the reply to the page. The seven form values go
 * into one map keyed by the server's field names. The request runs through io2main, so it executes
 * off the main thread with the loading dialog shown. Only a successful reply reaches the viewer,
 * and failures stay with RxObserver's inherited onFailure.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import cn.fenvilin.yushanisland.mvp.contract.AppealAddContract
import cn.fenvilin.yushanisland.net.RxObserver

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.mvp.network.RxSchedule
import com.fenvilin.yushanisland.base.BasePresenter

class AppealAddPresenter : BasePresenter<AppealAddContract.AppealAddViewer>(), AppealAddContract.AppealAddPresenter {

    /**
     * 字段名与申诉记录（AppealItemEntity.Record）一致。
     */
    override fun requestAddAppealInfo(
        startTime: String, endTime: String, name: String, actualPay: String,
        shouldPay: String, companyName: String, appealContent: String
    ) {
        // The server reads these keys, so renaming a Kotlin parameter leaves the request
        // unchanged, but renaming a key changes what is sent.
        val map = hashMapOf(
            "salaryStartDate" to startTime,
            "salaryEndDate" to endTime,
            "name" to name,
            "actualPay" to actualPay,
            "shouldPay" to shouldPay,
            "companyName" to companyName,
            "appealContent" to appealContent
        )
        apiServer.requestAddAppealInfo(map)
            .compose(RxSchedule.io2main(viewer))
            .subscribe(object : RxObserver<BaseHttpResponse<Boolean>>() {
                override fun onSuccess(t: BaseHttpResponse<Boolean>) {
                    viewer?.onRequestAddAppealInfo(t)
                }
            })
    }
}
