package cn.fenvilin.yushanisland.mvp.presenter

import cn.fenvilin.yushanisland.mvp.contract.AppealDetailsContract

import com.fenvilin.yushanisland.base.BasePresenter

/**
 * 不发请求的页面共用的空 Presenter。
 */
class AppealDetailsPresenter : BasePresenter<AppealDetailsContract.AppealDetailsViewer>(),
    AppealDetailsContract.AppealDetailsPresenter
