/*
 * Base fragment that acts as both the MVP view and the delegate callback, holding the presenter
 * and forwarding view creation, resume, stop and loading calls to a FragmentMvpDelegateImpl.
 * During onViewCreated the delegate creates the presenter and stores it here through setPresenter,
 * so the presenter exists only after that call.
 */
package com.fenvilin.patrol.mvp

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.fenvilin.mvp.callback.MvpDelegateCallback
import com.fenvilin.mvp.delegate.FragmentMvpDelegate
import com.fenvilin.patrol.mvp.delegate.impl.FragmentMvpDelegateImpl

abstract class MvpFragment<V : MvpView, P : MvpPresenter<V>> : Fragment() , MvpView,
    MvpDelegateCallback<V, P> {

    /**
     * Reading this through getPresenter before setPresenter has run throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mPresenter: P
    /**
     * 创建代理对象
     */
    protected val mvpDelegate: FragmentMvpDelegate<V, P> by lazy {
        // Built on first access, so the delegate's default dialog takes fragment.activity as it is
        // at that moment.
        FragmentMvpDelegateImpl(this, this)
    }

    override fun getPresenter(): P {
        return mPresenter
    }

    override fun setPresenter(presenter: P) {
        mPresenter = presenter
    }

    override fun getMvpView(): V {
        return this as V
    }

    override fun showLoading(res: String) {
        mvpDelegate.showLoading(res)
    }

    override fun hideLoading() {
        mvpDelegate.hideLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mvpDelegate.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        mvpDelegate.onResume()
    }

    override fun onStop() {
        super.onStop()
        mvpDelegate.onStop()
    }
}
