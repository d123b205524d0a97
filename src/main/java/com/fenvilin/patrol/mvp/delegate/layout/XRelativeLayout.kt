/*
 * Abstract RelativeLayout base that attaches an MVP presenter to a custom view. Lifecycle
 * callbacks and loading calls go to a ViewGroupMvpDelegateImpl created on first use, with this
 * layout as both callback and view. The superOn methods let callers reach RelativeLayout's own
 * save and restore without the delegate step.
 */
package com.fenvilin.patrol.mvp.delegate.layout

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.fenvilin.mvp.callback.ViewGroupDelegateCallback
import com.fenvilin.mvp.delegate.ViewGroupMvpDelegate
import com.fenvilin.patrol.mvp.MvpPresenter
import com.fenvilin.patrol.mvp.MvpView
import com.fenvilin.patrol.mvp.delegate.impl.ViewGroupMvpDelegateImpl

/**
 * desc   : mvp-RelativeLayout
 */
abstract class XRelativeLayout<V : MvpView, P : MvpPresenter<V>>
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), MvpView, ViewGroupDelegateCallback<V, P> {
    protected val mvpDelegate: ViewGroupMvpDelegate<V, P> by lazy { ViewGroupMvpDelegateImpl(this, this) }

    /**
     * The delegate runs first, then the framework restore; superOnRestoreInstanceState below is
     * the path without the delegate.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        mvpDelegate.onRestoreInstanceState(state)
        super.onRestoreInstanceState(state)
    }

    protected lateinit var mPresenter: P
    override fun getPresenter(): P = this.mPresenter
    override fun setPresenter(presenter: P) {
        this.mPresenter = presenter
    }

    override fun getMvpView(): V = this as V
    abstract override fun createPresenter(): P
    override fun showLoading(res: String) = mvpDelegate.showLoading()
    override fun hideLoading() = mvpDelegate.hideLoading()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The delegate runs only after super has finished attaching the view.
        mvpDelegate.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detach likewise lets the framework finish before the delegate runs.
        mvpDelegate.onDetachedFromWindow()
    }

    override fun superOnSaveInstanceState(): Parcelable {
        return super.onSaveInstanceState()
    }

    override fun superOnRestoreInstanceState(state: Parcelable) {
        super.onRestoreInstanceState(state)
    }
}
