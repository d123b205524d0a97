/*
 * Base for fragments that need no presenter logic: it hands BaseFragment a presenter that does
 * nothing.
 */
package com.fenvilin.yushanisland.base

import androidx.lifecycle.LifecycleOwner
import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.patrol.mvp.MvpPresenter
import com.fenvilin.patrol.mvp.MvpView

abstract class SimpleFragment : BaseFragment<MvpView, MvpPresenter<MvpView>>() {
    override fun createPresenter(): IPresenter<MvpView> {
        // Placeholder presenter for fragments without presenter logic
        return object : IPresenter<MvpView> {
            /**
             * Only onCreate is overridden, and its body is empty.
             */
            override fun onCreate(owner: LifecycleOwner) {
            }
        }
    }
}
