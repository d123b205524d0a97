/*
 * Fetches one page of messages and gives the viewer only the page's records.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import cn.fenvilin.yushanisland.bean.response.MessageBean
import cn.fenvilin.yushanisland.mvp.contract.MessageContract
import cn.fenvilin.yushanisland.net.RxObserver

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.mvp.network.RxSchedule
import com.fenvilin.yushanisland.base.BasePresenter

class MessagePresenter : BasePresenter<MessageContract.MessageViewer>(), MessageContract.MessagePresenter {

    override fun gotoGetMessage(currentPage: String,showLogging: Boolean) {
        apiServer.getMessage(currentPage)
            .compose(RxSchedule.io2main<BaseHttpResponse<MessageBean>>(if (showLogging) viewer else null))
            .subscribe(object : RxObserver<BaseHttpResponse<MessageBean>>(){
                override fun onSuccess(t: BaseHttpResponse<MessageBean>) {
                    // The records are null when the response has no data.
                    viewer?.getMessage(t.data?.records)
                }
            })
    }
}
