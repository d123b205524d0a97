/*
 * Abstract LinearLayout base for MVP views that also implements ProgressBarDelegate. A lazily
 * built ViewGroupMvpDelegateImpl receives window attach, window detach, state restore and the
 * loading show and hide calls, with this layout acting as its callback and view. The presenter is
 * stored in a lateinit field filled through setPresenter.
 */
package com.fenvilin.patrol.mvp.delegate.layout

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.LinearLayout
import com.fenvilin.mvp.callback.ViewGroupDelegateCallback
import com.fenvilin.mvp.delegate.ProgressBarDelegate
import com.fenvilin.mvp.delegate.ViewGroupMvpDelegate
import com.fenvilin.patrol.mvp.MvpPresenter
import com.fenvilin.patrol.mvp.MvpView
import com.fenvilin.patrol.mvp.delegate.impl.ViewGroupMvpDelegateImpl

/**
 * desc   : mvp-LinearLayout
 */
abstract class XLinearLayout<V : MvpView, P : MvpPresenter<V>>
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), MvpView, ViewGroupDelegateCallback<V, P>, ProgressBarDelegate {
    protected val mvpDelegate: ViewGroupMvpDelegate<V, P> by lazy { ViewGroupMvpDelegateImpl(this, this) }

    override fun onRestoreInstanceState(state: Parcelable) {
        mvpDelegate.onRestoreInstanceState(state)
        super.onRestoreInstanceState(state)
    }

    protected lateinit var mPresenter: P
    override fun getPresenter(): P = this.mPresenter
    override fun setPresenter(presenter: P) {
        this.mPresenter = presenter
    }

    /**
     * The cast is unchecked because V is erased; the subclass must itself be a V.
     */
    override fun getMvpView(): V = this as V
    abstract override fun createPresenter(): P
    override fun showLoading(res: String) = mvpDelegate.showLoading()
    override fun hideLoading() = mvpDelegate.hideLoading()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mvpDelegate.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mvpDelegate.onDetachedFromWindow()
    }

    /**
     * Returns LinearLayout's own save result, bypassing any onSaveInstanceState override in
     * subclasses.
     */
    override fun superOnSaveInstanceState(): Parcelable {
        return super.onSaveInstanceState()
    }

    /**
     * Hands the state straight to LinearLayout, skipping the delegate step that
     * onRestoreInstanceState performs.
     */
    override fun superOnRestoreInstanceState(state: Parcelable) {
        super.onRestoreInstanceState(state)
    }
}
