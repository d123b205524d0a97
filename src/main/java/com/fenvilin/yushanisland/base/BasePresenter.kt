/*
 * Base presenter that holds its view through a WeakReference and creates XApiService from
 * HttpMethods lazily on first use. addSubscription subscribes on the io scheduler and delivers
 * results on the Android main thread. On onDestroy it clears the view reference and disposes the
 * tracked disposables.
 */
package com.fenvilin.yushanisland.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import cn.fenvilin.yushanisland.net.XApiService

import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.mvp.network.HttpMethods
import com.fenvilin.patrol.mvp.MvpView

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

open class BasePresenter<V : MvpView> : IPresenter<V> {
    /**
     * attachView must run before viewer or onDestroy is used; otherwise the lateinit throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mViewer: WeakReference<V>

    protected val apiServer: XApiService by lazy {
        HttpMethods.getInstance().create(
            XApiService::class.java
        )
    }

    private var lifecycle: Lifecycle? = null

    /**
     * Returns null once the view has been garbage-collected or onDestroy has cleared the
     * reference, so callers must null-check.
     */
    val viewer: V?
        get() = mViewer.get()


    override fun attachView(view: V) {
        mViewer = WeakReference(view)
    }

    private val mCompositeDisposable = CompositeDisposable()


    /**
     * A disposable that is already disposed is not tracked, because there is nothing left to
     * cancel.
     */
    protected fun addDisposable(dis: Disposable) {
        if (!dis.isDisposed) {
            mCompositeDisposable.add(dis)
        }
    }

    fun <T : Any?> addSubscription(
        observable: Observable<T>,
        observer: Observer<T>
    ) {
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mViewer.clear()
        // clear() disposes all tracked disposables and leaves the container usable, so later
        // additions are still accepted.
        mCompositeDisposable.clear()
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

}
