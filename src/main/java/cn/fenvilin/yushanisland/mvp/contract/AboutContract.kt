/*
 * Pairs an empty view interface with an empty presenter interface typed on that view.
 */
package cn.fenvilin.yushanisland.mvp.contract

import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.patrol.mvp.MvpView

class AboutContract {
    interface AboutViewer : MvpView {

    }

    interface AboutPresenter : IPresenter<AboutViewer> {

    }
}
