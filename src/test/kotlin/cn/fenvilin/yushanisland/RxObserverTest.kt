/*
 * Checks how RxObserver routes answers and errors to its callbacks, using Observables built in the
 * test rather than server calls. observe() subscribes an observer that records in seen which
 * callback fired and with what, while onFailure also calls super so the default toast still shows.
 * Each test then compares the recorded order, and where needed the saved token or the started
 * activity.
 */
package cn.fenvilin.yushanisland

import cn.fenvilin.yushanisland.mvp.ui.MainActivity
import cn.fenvilin.yushanisland.net.RxObserver
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.wisdompark.util.SPUser
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

/** RxObserver's rules, fed answers the screens cannot easily get from the stand-in (a refused connection: LoginTest). */
@RunWith(RobolectricTestRunner::class)
class RxObserverTest {
    private val seen = mutableListOf<String>()

    /**
     * Builds a response carrying just a code and an optional message.
     */
    private fun reply(code: String?, message: String? = null) =
        BaseHttpResponse<String>().apply { this.code = code; this.message = message }

    private fun observe(source: Observable<BaseHttpResponse<String>>) =
        source.subscribe(object : RxObserver<BaseHttpResponse<String>>() {
            override fun onSuccess(t: BaseHttpResponse<String>) { seen += "success" }
            // Calling super keeps the base class's handling, which the toast check relies on.
            override fun onFailure(msg: String) { seen += msg; super.onFailure(msg) }
            override fun onFailureCode(code: String) { seen += "code $code" }
        })

    @Test
    fun successAndFailureCodes() {
        observe(Observable.just(reply("200")))
        observe(Observable.just(reply("500", "出错了")))
        observe(Observable.just(reply(null)))
        // Code 200 gives success; 500 with a message gives onFailure with that message, then
        // onFailureCode 500; a null code gives the 数据异常 message, then code 0.
        assertEquals(listOf("success", "出错了", "code 500", "数据异常", "code 0"), seen)
        assertEquals("数据异常", latestToast())
    }

    @Test
    fun code401ClearsTheSavedTokenOnce() {
        SPUser.saveToken("old-token")
        // Two 401 answers in one stream produce one message, one token clear and one start of
        // MainActivity.
        observe(Observable.just(reply("401"), reply("401")))
        assertEquals(listOf("登录已过期，请重新登录"), seen)
        assertEquals("", SPUser.token)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // A second read finding nothing proves MainActivity was started only once.
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun errorsReportTheirMessages() {
        listOf(SocketTimeoutException(), TimeoutException(), IllegalStateException("坏了"))
            .forEach { observe(Observable.error(it)) }
        // The two timeout types each map to their own message; any other error reports its own
        // message.
        assertEquals(listOf("连接服务器超时,请检查您的网络状态", "连接超时，请检查您的网络状态", "坏了"), seen)
    }
}
