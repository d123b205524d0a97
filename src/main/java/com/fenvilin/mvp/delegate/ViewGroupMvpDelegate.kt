/*
 * Declares what a custom view group forwards for saving and restoring state and for window attach
 * and detach, plus the loading methods.
 */
package com.fenvilin.mvp.delegate

import android.os.Parcelable
import com.fenvilin.patrol.mvp.MvpPresenter
import com.fenvilin.patrol.mvp.MvpView

interface ViewGroupMvpDelegate<V : MvpView, P : MvpPresenter<V>> : ProgressBarDelegate {
    fun onSaveInstanceState(): Parcelable?
    fun onAttachedToWindow()
    fun onDetachedFromWindow()
    fun onRestoreInstanceState(state: Parcelable?)
}
