/*
 * Declares the activity callbacks that MvpActivity forwards one to one, plus the loading indicator
 * methods from ProgressBarDelegate.
 */
package com.fenvilin.mvp.delegate

import android.os.Bundle
import com.fenvilin.patrol.mvp.MvpPresenter
import com.fenvilin.patrol.mvp.MvpView

interface ActivityMvpDelegate<V : MvpView, P : MvpPresenter<V>> : ProgressBarDelegate {
    fun onCreate(bundle: Bundle?)
    fun onDestroy()
    fun onSaveInstanceState(outState: Bundle)
    fun onPause()
    fun onResume()
    fun onStart()
    fun onStop()
    fun onRestart()
    fun onContentChanged()
    fun onPostCreate(savedInstanceState: Bundle?)
}
