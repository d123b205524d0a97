/*
 * Loads one page of the appeal list and reports both outcomes to the list page. current and size
 * go to the server unchanged. showLogging decides whether io2main shows the loading dialog. On
 * success the whole response is forwarded, and on failure the message is forwarded as well.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import cn.fenvilin.yushanisland.bean.response.AppealItemEntity
import cn.fenvilin.yushanisland.mvp.contract.AppealListContract
import cn.fenvilin.yushanisland.net.RxObserver

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.mvp.network.RxSchedule
import com.fenvilin.yushanisland.base.BasePresenter

class AppealListPresenter : BasePresenter<AppealListContract.AppealListViewer>(),
    AppealListContract.AppealListPresenter {

    /**
     * 参数名 showLogging 与 AppealListActivity 的具名调用一致。
     */
    override fun requestAppealList(current: Int, size: Int, showLogging: Boolean) {
        apiServer.requestAppealList(current, size)
            .compose(RxSchedule.io2main(viewer, showLogging))
            .subscribe(object : RxObserver<BaseHttpResponse<AppealItemEntity>>() {
                override fun onSuccess(t: BaseHttpResponse<AppealItemEntity>) {
                    viewer?.onRequestAppealList(t)
                }

                // 失败也告诉页面，让列表结束刷新/加载动画
                override fun onFailure(msg: String) {
                    // Calling super first keeps the inherited failure handling before the page is
                    // told through onRequestError.
                    super.onFailure(msg)
                    viewer?.onRequestError(msg)
                }
            })
    }
}
