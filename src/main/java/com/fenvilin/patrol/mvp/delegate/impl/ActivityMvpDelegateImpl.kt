/*
 * Activity-side MVP delegate: in onCreate it asks the callback for a new presenter, stores it back
 * on the callback and attaches the callback's view to it. Loading calls go to a replaceable
 * ProgressBarDelegate that defaults to a dialog on the activity, while the other lifecycle hooks
 * do nothing.
 */
package com.fenvilin.patrol.mvp.delegate.impl

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenvilin.mvp.callback.MvpDelegateCallback
import com.fenvilin.mvp.delegate.ActivityMvpDelegate
import com.fenvilin.mvp.delegate.ProgressBarDelegate
import com.fenvilin.patrol.mvp.MvpPresenter
import com.fenvilin.patrol.mvp.MvpView

class ActivityMvpDelegateImpl<V : MvpView, P : MvpPresenter<V>>(
    activity: AppCompatActivity,
    private val mDelegateCallback: MvpDelegateCallback<V, P>
) : ActivityMvpDelegate<V, P> {

    /**
     * caller
     */
    private val mActivity: AppCompatActivity = activity

    /**
     * 代理者
     */
    var mProgressBarDelegateIm: ProgressBarDelegate = DefaultProgressBarDelegateImpl(mActivity)

    /**
     * Replaces the default dialog, and later showLoading and hideLoading calls reach only the new
     * delegate, so a default dialog that is already showing is no longer dismissed by them.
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

    override fun onCreate(bundle: Bundle?) {
        val presenter = createPresenter()
        mDelegateCallback.setPresenter(presenter)
        // The presenter is read back through the callback's getPresenter, so setPresenter must run
        // first; attachView receives the callback's view rather than this delegate.
        this.presenter.attachView(mvpView)
    }

    /**
     * 创建Presenter对象
     *
     * @return Presenter对象
     */
    private fun createPresenter(): P = mDelegateCallback.createPresenter()

    /**
     * 获取Presenter对象
     *
     * @return Presenter对象
     */
    private val presenter: P get() = mDelegateCallback.getPresenter()

    /**
     * 获取view
     *
     * @return view
     */
    private val mvpView: V get() = mDelegateCallback.getMvpView()

    override fun onStart() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onStop() {

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {

    }

    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun onRestart() {

    }

    override fun onDestroy() {

    }

    override fun onContentChanged() {

    }
}
