/*
 * Declares no calls, only an empty view interface and a presenter interface bound to that view
 * type.
 */
package cn.fenvilin.yushanisland.mvp.contract

import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.patrol.mvp.MvpView

class AppealDetailsContract {
    interface AppealDetailsViewer : MvpView {

    }

    interface AppealDetailsPresenter : IPresenter<AppealDetailsViewer> {

    }
}
