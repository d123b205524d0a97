/*
 * Fragment-side MVP delegate: when the fragment's view is created it gets a presenter from the
 * callback, stores it back on the callback and attaches the callback's view. Loading calls go to a
 * replaceable ProgressBarDelegate whose default dialog uses the fragment's activity as read at
 * construction, and several other lifecycle hooks are empty.
 */
package com.fenvilin.patrol.mvp.delegate.impl

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.fenvilin.mvp.callback.MvpDelegateCallback
import com.fenvilin.mvp.delegate.FragmentMvpDelegate
import com.fenvilin.mvp.delegate.ProgressBarDelegate
import com.fenvilin.patrol.mvp.MvpPresenter
import com.fenvilin.patrol.mvp.MvpView

class FragmentMvpDelegateImpl<V : MvpView, P : MvpPresenter<V>>(
    fragment: Fragment,
    delegateCallback: MvpDelegateCallback<V, P>
) : FragmentMvpDelegate<V, P> {
    private val mDelegateCallback: MvpDelegateCallback<V, P> = delegateCallback
    private val mFragment: Fragment = fragment

    /**
     * 代理者
     */
    var mProgressBarDelegateIm: ProgressBarDelegate = DefaultProgressBarDelegateImpl(fragment.activity)

    /**
     * Swaps the loading display, and calls made after this go only to the new delegate.
     */
    fun setProgressBarDelegate(progressBarDelegate: ProgressBarDelegate) {
        mProgressBarDelegateIm = progressBarDelegate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter property calls createPresenter on every read, so it is read once here and
        // that single instance is both stored and attached.
        val presenter = this.presenter
        mDelegateCallback.setPresenter(presenter)
        // Attaches the callback's view, which for MvpFragment is the fragment itself because its
        // getMvpView returns this.
        presenter.attachView(mvpView)
    }

    override fun onAttach(activity: Activity) {
        TODO("not implemented")
    }

    override fun onDetach() {
        TODO("not implemented")
    }

    override fun onCreate(saved: Bundle?) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle) {

    }

    override fun onStart() {

    }

    override fun onResume() {

    }

    override fun onPause() {
        TODO("not implemented")
    }

    override fun onStop() {

    }

    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun onDestroyView() {

    }

    override fun onDestroy() {
        TODO("not implemented")
    }

    /**
     * 创建Presenter对象
     *
     * @return Presenter对象
     */
    private val presenter: P
        get() = mDelegateCallback.createPresenter()

    /**
     * 获取view
     *
     * @return view
     */
    private val mvpView: V get() = mDelegateCallback.getMvpView()

    override fun showLoading(res: String) {
        mProgressBarDelegateIm.showLoading(res)
    }

    override fun hideLoading() {
        mProgressBarDelegateIm.hideLoading()
    }
}
