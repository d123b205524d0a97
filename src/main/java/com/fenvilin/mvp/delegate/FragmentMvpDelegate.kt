package com.fenvilin.mvp.delegate

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.fenvilin.patrol.mvp.MvpPresenter
import com.fenvilin.patrol.mvp.MvpView

/**
 * One method per fragment callback; MvpFragment calls each right after the matching super call.
 */
interface FragmentMvpDelegate<V : MvpView, P : MvpPresenter<V>> : ProgressBarDelegate {
    fun onCreate(saved: Bundle?)
    fun onDestroy()
    fun onViewCreated(view: View, savedInstanceState: Bundle?)
    fun onDestroyView()
    fun onPause()
    fun onResume()
    fun onStart()
    fun onStop()
    fun onActivityCreated(savedInstanceState: Bundle)
    fun onAttach(activity: Activity)
    fun onDetach()
    fun onSaveInstanceState(outState: Bundle)
}
