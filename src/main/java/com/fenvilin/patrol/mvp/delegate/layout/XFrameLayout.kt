/*
 * Abstract FrameLayout base that ties a custom view to an MVP presenter: window attach, window
 * detach and state restore go to a ViewGroupMvpDelegateImpl built lazily with this layout as
 * callback and view, while the presenter lives in a lateinit field.
 */
package com.fenvilin.patrol.mvp.delegate.layout

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.fenvilin.mvp.callback.ViewGroupDelegateCallback
import com.fenvilin.mvp.delegate.ViewGroupMvpDelegate
import com.fenvilin.patrol.mvp.MvpPresenter
import com.fenvilin.patrol.mvp.MvpView
import com.fenvilin.patrol.mvp.delegate.impl.ViewGroupMvpDelegateImpl

/**
 * desc   : mvp-FrameLayout
 */
abstract class XFrameLayout<V : MvpView, P : MvpPresenter<V>>
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), ViewGroupDelegateCallback<V, P>, MvpView {
    protected val mvpDelegate: ViewGroupMvpDelegate<V, P> by lazy { ViewGroupMvpDelegateImpl(this, this) }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs after super, so the layout is already attached when the delegate reacts.
        mvpDelegate.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mvpDelegate.onDetachedFromWindow()
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // The delegate sees the state before the framework restores it.
        mvpDelegate.onRestoreInstanceState(state)
        super.onRestoreInstanceState(state)
    }

    /**
     * Reading it through getPresenter before setPresenter throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mPresenter: P
    override fun getPresenter(): P = this.mPresenter
    override fun setPresenter(presenter: P) {
        this.mPresenter = presenter
    }

    override fun getMvpView(): V = this as V
    abstract override fun createPresenter(): P
}
