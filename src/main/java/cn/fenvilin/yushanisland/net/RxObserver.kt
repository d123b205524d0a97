/*
 * Sorts each API response into success or failure for RxJava subscribers. onNext passes successful
 * bodies to onSuccess. A "401" code, while a login is recorded, clears the stored token, sends the
 * user to MainActivity and reports an expiry message; any other failing code reports the server's
 * message and code. onError turns network and JSON exceptions into readable messages. Subclasses
 * must implement onSuccess and may override onFailure, which shows a toast by default, and
 * onFailureCode.
 */
package cn.fenvilin.yushanisland.net

import android.content.Intent
import android.util.Log

import cn.fenvilin.yushanisland.app.YsdApplication
import cn.fenvilin.yushanisland.mvp.ui.MainActivity
import cn.fenvilin.yushanisland.util.showToast

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.wisdompark.util.SPUser
import com.google.gson.JsonSyntaxException

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

abstract class RxObserver<T : BaseHttpResponse<*>> : Observer<T> {
    companion object {
        /**
         * One lock is shared by every RxObserver instance, so concurrent 401 responses run the
         * check-and-clear one at a time, and later ones see checkLogin only after cleanToken has
         * run.
         */
        val lock = Object()
    }

    override fun onNext(t: T) {
        if (t.isSuccess) {
            onSuccess(t)
        } else if (t.code == "401") {
            synchronized(lock) {
                if (SPUser.checkLogin()) {
                    SPUser.cleanToken()
                    // Started from the application, so it needs a new task.
                    YsdApplication.application.startActivity(Intent(YsdApplication.application, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    onFailure("登录已过期，请重新登录")
                }
            }
        } else {
            // Example: a response with code "500" and no message calls onFailure("数据异常") and then
            // onFailureCode("500"); a null code is passed on as "0".
            onFailure(t.message ?: "数据异常")
            onFailureCode(t.code ?: "0")
        }
    }

    abstract fun onSuccess(t: T)

    override fun onSubscribe(d: Disposable) {

    }

    override fun onComplete() {

    }

    open fun onFailure(msg: String) {
        msg.showToast(YsdApplication.application)

    }

    open fun onFailureCode(code: String) {

    }

    override fun onError(e: Throwable) {

        try {
            when {
                e is SocketTimeoutException -> {
                    onFailure("连接服务器超时,请检查您的网络状态")
                }
                e is ConnectException -> {
                    onFailure("网络中断，请检查您的网络状态")
                }
                e is TimeoutException -> {
                    onFailure("连接超时，请检查您的网络状态")
                }
                e is JsonSyntaxException -> {
                    Log.e("SubscriberCallBack", "JSON解析错误，请查看JSON结构", e)
                    e.printStackTrace()
                    // When the exception has no message, toString on the null gives the text
                    // "null", and that is what reaches onFailure.
                    onFailure(e.message.toString())
                }
                else -> {
                    onFailure(e.message.toString())
                }
            }
        } catch (e: Exception) {
            onFailure(e.message.toString())
            e.printStackTrace()
        }
    }
}
