package com.fenvilin.patrol.mvp

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A presenter is handed its view once it is created, and follows the lifecycle of its owner.
 */
interface MvpPresenter<V : MvpView> : LifecycleObserver {
    fun attachView(view: V)
    fun onCreate(owner: LifecycleOwner)
    fun onStart(owner: LifecycleOwner)
    fun onResume(owner: LifecycleOwner)
    fun onPause(owner: LifecycleOwner)
    fun onDestroy(owner: LifecycleOwner)
}
