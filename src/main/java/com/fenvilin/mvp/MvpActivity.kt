/*
 * An abstract activity that is itself the MVP view and hands each lifecycle callback to a lazily
 * built ActivityMvpDelegateImpl. Every override calls super first and the delegate second, so the
 * delegate always runs after the framework has handled the event. Subclasses supply
 * createPresenter. setPresenter stores the presenter in mPresenter, and getPresenter returns it.
 * Showing and hiding the loading indicator also goes through the delegate.
 */
package com.fenvilin.mvp

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenvilin.mvp.callback.MvpDelegateCallback
import com.fenvilin.mvp.delegate.ActivityMvpDelegate
import com.fenvilin.patrol.mvp.MvpPresenter
import com.fenvilin.patrol.mvp.MvpView
import com.fenvilin.patrol.mvp.delegate.impl.ActivityMvpDelegateImpl

abstract class MvpActivity<V : MvpView, P : MvpPresenter<V>> : AppCompatActivity(), MvpView,
    MvpDelegateCallback<V, P> {

    /**
     * Being lateinit, this throws UninitializedPropertyAccessException if getPresenter reads it
     * before setPresenter has run.
     */
    lateinit var mPresenter: P
    /**
     * Built on first use, with this activity passed as both the host and the delegate callback.
     */
    protected val mvpDelegate: ActivityMvpDelegate<V, P> by lazy {
        ActivityMvpDelegateImpl(this, this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.mvpDelegate.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        this.mvpDelegate.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        this.mvpDelegate.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        this.mvpDelegate.onPause()
    }

    override fun onResume() {
        super.onResume()
        this.mvpDelegate.onResume()
    }

    override fun onStart() {
        super.onStart()
        this.mvpDelegate.onStart()
    }

    override fun onStop() {
        super.onStop()
        this.mvpDelegate.onStop()

    }

    override fun onRestart() {
        super.onRestart()
        this.mvpDelegate.onRestart()
    }

    override fun onContentChanged() {
        super.onContentChanged()
        this.mvpDelegate.onContentChanged()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        this.mvpDelegate.onPostCreate(savedInstanceState)
    }


    override fun getPresenter(): P {
        return mPresenter
    }

    final override fun setPresenter(presenter: P) {
        mPresenter = presenter
    }

    /**
     * V is erased, so this unchecked cast always passes here, and a subclass that does not
     * implement V fails only where the result is used as V.
     */
    final override fun getMvpView(): V {
        return this as V
    }

    override fun showLoading(res: String) {
        this.mvpDelegate.showLoading(res)
    }

    override fun hideLoading() {
        this.mvpDelegate.hideLoading()
    }

    /**
     * Empty by default, so request errors are dropped unless a subclass overrides this.
     */
    override fun onRequestError(mesage: String) {

    }

    abstract override fun createPresenter(): P
}
