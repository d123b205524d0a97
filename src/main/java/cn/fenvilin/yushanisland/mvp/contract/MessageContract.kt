/*
 * Declares a paged message request whose result reaches the view as a nullable list of Record; the
 * page is passed as a String, and showLogging defaults to true.
 */
package cn.fenvilin.yushanisland.mvp.contract

import cn.fenvilin.yushanisland.bean.response.Record
import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.patrol.mvp.MvpView

class MessageContract {
    interface MessageViewer : MvpView {
        //返回请求结果回调 获取消息
        fun getMessage(data: List<Record>?)
    }

    interface MessagePresenter : IPresenter<MessageViewer> {
        //获取消息
        fun gotoGetMessage(currentPage:String, showLogging: Boolean = true)

    }
}
