/*
 * View-group MVP delegate: each time the view is attached to a window it gets a new presenter from
 * the callback, stores it there and attaches the callback's view. Saved state is handed straight
 * to the callback's super methods, and loading calls go to a replaceable ProgressBarDelegate built
 * on the view's context. All the activity lifecycle callbacks it implements are empty.
 */
package com.fenvilin.patrol.mvp.delegate.impl

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.fenvilin.mvp.callback.ViewGroupDelegateCallback
import com.fenvilin.mvp.delegate.ProgressBarDelegate
import com.fenvilin.mvp.delegate.ViewGroupMvpDelegate
import com.fenvilin.patrol.mvp.MvpPresenter
import com.fenvilin.patrol.mvp.MvpView

class ViewGroupMvpDelegateImpl<V, P>(
    view: View,
    delegateCallback: ViewGroupDelegateCallback<V, P>
) : ViewGroupMvpDelegate<V, P>, Application.ActivityLifecycleCallbacks where V : MvpView, P : MvpPresenter<V> {

    protected val mDelegateCallback: ViewGroupDelegateCallback<V, P> = delegateCallback

    /**
     * 代理者
     */
    var mProgressBarDelegateIm: ProgressBarDelegate = DefaultProgressBarDelegateImpl(view.context)

    /**
     * Replaces the default dialog for all later loading calls.
     */
    fun setProgressBarDelegate(progressBarDelegate: ProgressBarDelegate) {
        mProgressBarDelegateIm = progressBarDelegate
    }

    override fun showLoading(res: String) {
        mProgressBarDelegateIm.showLoading(res)
    }

    override fun hideLoading() {
        mProgressBarDelegateIm.hideLoading()
    }

    override fun onAttachedToWindow() {
        // onDetachedFromWindow does nothing, so a detach followed by a reattach makes
        // createPresenter run again and yields a second presenter.
        val presenter: P = createPresenter()
        mDelegateCallback.setPresenter(presenter)
        presenter.attachView(mDelegateCallback.getMvpView())
    }

    override fun onSaveInstanceState(): Parcelable? {
        // Adds nothing of its own to the saved state: the result is whatever the callback's
        // superOnSaveInstanceState returns, which may be null.
        return mDelegateCallback.superOnSaveInstanceState()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        mDelegateCallback.superOnRestoreInstanceState(state)
    }

    override fun onDetachedFromWindow() {

    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity?) {

    }

    override fun onActivityResumed(activity: Activity?) {

    }

    override fun onActivityPaused(activity: Activity?) {

    }

    override fun onActivityStopped(activity: Activity?) {

    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity?) {

    }

    /**
     * 创建Presenter对象
     *
     * @return Presenter对象
     */
    private fun createPresenter(): P {
        return mDelegateCallback.createPresenter()
    }
}
