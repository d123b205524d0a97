package cn.fenvilin.yushanisland.mvp.presenter

import cn.fenvilin.yushanisland.mvp.contract.AboutContract

import com.fenvilin.yushanisland.base.BasePresenter

/**
 * 关于页没有请求，版本检查和拨号都在页面里完成。
 */
class AboutPresenter : BasePresenter<AboutContract.AboutViewer>(), AboutContract.AboutPresenter
