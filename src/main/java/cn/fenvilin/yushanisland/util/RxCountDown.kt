/*
 * Runs a sixty-second countdown on a TextView. The view is disabled and shows "60s" at once. An
 * interval then ticks once a second for sixty ticks, each mapped to the seconds left and handled
 * on the main thread. Completion or an error restores the saved text and re-enables the view.
 */
package cn.fenvilin.yushanisland.util

import android.app.Activity
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

object RxCountDown {
    private const val SECONDS = 60L

    /** 验证码按钮倒计时 60 秒：期间不可点，显示剩余秒数，结束后恢复原文字 */
    fun timer(textView: TextView, activity: Activity) {
        val originalText = textView.text
        textView.isEnabled = false
        textView.text = "${SECONDS}s"
        Observable.interval(1, TimeUnit.SECONDS)
            .take(SECONDS)
            .map { SECONDS - 1 - it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                private var disposable: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(left: Long) {
                    // 页面已销毁就停止计时
                    if (activity.isFinishing || activity.isDestroyed) {
                        // Disposing stops further ticks and onComplete is not called, so the
                        // original text is not restored.
                        disposable?.dispose()
                        return
                    }
                    if (left > 0) textView.text = "${left}s"
                }

                override fun onError(e: Throwable) {
                    // An error restores the view the same way as normal completion.
                    onComplete()
                }

                override fun onComplete() {
                    textView.text = originalText
                    textView.isEnabled = true
                }
            })
    }
}
