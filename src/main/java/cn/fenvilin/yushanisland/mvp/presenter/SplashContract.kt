/*
 * Declares the viewer and presenter interfaces used for the splash screen, neither adding any
 * members.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.patrol.mvp.MvpView

class SplashContract {
    interface SplashViewer : MvpView
    interface SplashPresenter : IPresenter<SplashViewer>
}
