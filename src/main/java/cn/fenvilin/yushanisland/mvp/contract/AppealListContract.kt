/*
 * Declares a paged list request and the view callback that receives its response.
 */
package cn.fenvilin.yushanisland.mvp.contract

import cn.fenvilin.yushanisland.bean.response.AppealItemEntity
import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.patrol.mvp.MvpView

class AppealListContract {
    interface AppealListViewer : MvpView {
        fun onRequestAppealList(entity: BaseHttpResponse<AppealItemEntity>)
    }

    /**
     * A call passing only current uses size 20 and showDialog true; overriding implementations
     * inherit these defaults and cannot change them.
     */
    interface AppealListPresenter : IPresenter<AppealListViewer> {
        /**
         * 请求申诉列表
         */
        fun requestAppealList(current: Int,size:Int=20,showDialog:Boolean=true)
    }
}
