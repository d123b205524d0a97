/*
 * Supplies transformers that run a stream's work on a background scheduler and deliver its results
 * on the main thread.
 */
package com.fenvilin.mvp.network

import com.fenvilin.patrol.mvp.MvpView

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 线程切换：请求在 io（或 computation）线程执行，结果回到主线程。
 */
object RxSchedule {

    /**
     * 给了 view 且 isShowLoading 时，订阅时（主线程）显示加载框，流结束、出错或被取消时隐藏。
     */
    fun <T> io2main(view: MvpView? = null, isShowLoading: Boolean = true): ObservableTransformer<T, T> =
        ObservableTransformer { upstream ->
            val scheduled = upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            if (view == null || !isShowLoading) {
                scheduled
            } else {
                // The second subscribeOn affects only the subscription reaching doOnSubscribe, so
                // showLoading runs on the main thread. The first subscribeOn is nearer the source
                // and still sends the work to io. doFinally hides the dialog on completion, error
                // or dispose.
                scheduled.doOnSubscribe { view.showLoading() }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doFinally { view.hideLoading() }
            }
        }

    fun <T> computation2main(): ObservableTransformer<T, T> =
        ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
        }
}
