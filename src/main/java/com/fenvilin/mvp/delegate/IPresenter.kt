/*
 * Gives MvpPresenter empty default bodies for attachView and the onDestroy, onPause, onResume and
 * onStart hooks, so a presenter overrides only what it needs.
 */
package com.fenvilin.mvp.delegate

import androidx.lifecycle.LifecycleOwner
import com.fenvilin.patrol.mvp.MvpPresenter
import com.fenvilin.patrol.mvp.MvpView

interface IPresenter<V : MvpView> : MvpPresenter<V> {
    override fun attachView(view: V) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
    }
}
