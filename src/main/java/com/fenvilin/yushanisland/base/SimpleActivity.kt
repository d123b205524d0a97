package com.fenvilin.yushanisland.base

import androidx.lifecycle.LifecycleOwner

import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.patrol.mvp.MvpPresenter
import com.fenvilin.patrol.mvp.MvpView

/**
 * Base for pages with no presenter logic; subclasses supply only resLayout and initialization().
 */
abstract class SimpleActivity : BaseActivity<MvpView, MvpPresenter<MvpView>>() {
    override fun  createPresenter(): IPresenter<MvpView> {
        // a presenter that does nothing, for pages without their own logic
        return object : IPresenter<MvpView> {
            override fun onCreate(owner: LifecycleOwner) {
            }
        }
    }
}
