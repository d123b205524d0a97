package cn.fenvilin.yushanisland.mvp.presenter

import com.fenvilin.yushanisland.base.BasePresenter

//依赖于View接口的Presenter
class SplashPresenter : BasePresenter<SplashContract.SplashViewer>()
    , SplashContract.SplashPresenter
