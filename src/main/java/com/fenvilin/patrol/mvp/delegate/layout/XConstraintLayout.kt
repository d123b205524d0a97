/*
 * Abstract ConstraintLayout base that ties a custom view to an MVP presenter by forwarding window
 * attach, window detach, state restore and loading calls to a lazily built
 * ViewGroupMvpDelegateImpl. The layout acts as both the delegate's callback and its view, keeps
 * the presenter the callback side sets, and exposes ConstraintLayout's own save and restore
 * through the superOn methods.
 */
package com.fenvilin.patrol.mvp.delegate.layout

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvilin.mvp.callback.ViewGroupDelegateCallback
import com.fenvilin.mvp.delegate.ViewGroupMvpDelegate
import com.fenvilin.patrol.mvp.MvpPresenter
import com.fenvilin.patrol.mvp.MvpView
import com.fenvilin.patrol.mvp.delegate.impl.ViewGroupMvpDelegateImpl

/**
 * desc   : mvp-ConstraintLayout
 */
abstract class XConstraintLayout<V : MvpView, P : MvpPresenter<V>>
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), MvpView, ViewGroupDelegateCallback<V, P> {
    /**
     * Built on first access rather than during construction; this layout is passed as both
     * constructor arguments.
     */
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
     * The cast is unchecked because V is erased, so subclasses must implement V themselves or a
     * mismatch only shows up where the result is used.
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

    override fun superOnSaveInstanceState(): Parcelable {
        return super.onSaveInstanceState()
    }

    override fun superOnRestoreInstanceState(state: Parcelable) {
        super.onRestoreInstanceState(state)
    }
}
