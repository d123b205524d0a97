/*
 * Drives RegisteredActivity with its company picker and SMS code countdown. setUp routes RxJava's
 * computation scheduler to a TestScheduler, so the countdown only moves when the test advances the
 * clock, and tearDown undoes it. searchCompany plays the SearchActivity round trip by hand: it
 * takes the started intent, builds SearchActivity from it, lets the caller pick or cancel, then
 * hands its result code and intent back through receiveResult. fill() sets the form's fields in a
 * fixed order, and the tests check the toasts the screen shows for each rule.
 */
package cn.fenvilin.yushanisland

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.fenvilin.yushanisland.mvp.ui.RegisteredActivity
import cn.fenvilin.yushanisland.mvp.ui.SearchActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer
import java.util.concurrent.TimeUnit

/** Job 4: registration with the company picked in SearchActivity and the SMS code countdown. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    /** The countdown's interval runs on the computation scheduler; this clock is moved by hand. */
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        StandIn.ensure()
        // Set before any activity is built, so the countdown's interval is created on the
        // hand-moved clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun tearDown() = RxJavaPlugins.setComputationSchedulerHandler(null)

    /**
     * zip stops at the shorter list, so fewer texts fill only the first fields; for example, three
     * texts set name, ID card and password and leave the rest as they were.
     */
    private fun RegisteredActivity.fill(vararg texts: String) =
        listOf(R.id.et_name, R.id.et_id_card, R.id.et_password, R.id.et_phone, R.id.et_verification_code)
            .zip(texts).forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

    /** Opens SearchActivity from the company row, runs [choose] on it and hands its result back. */
    private fun RegisteredActivity.searchCompany(choose: SearchActivity.() -> Unit) {
        findViewById<View>(R.id.rl_company).performClick()
        val intent = shadowOf(this).nextStartedActivity // taken off the queue signIn() reads later
        assertEquals(596, shadowOf(this).nextStartedActivityForResult.requestCode)
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        search.choose()
        // choose must end SearchActivity; only then is its result set for the hand-back.
        assertTrue(search.isFinishing)
        shadowOf(this).receiveResult(intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
    }

    private fun RegisteredActivity.pickCompany(typed: String) = searchCompany {
        findViewById<EditText>(R.id.et_company).setText(typed)
        val list = findViewById<RecyclerView>(R.id.rv_company)
        // Both the adapter count and the laid-out child are awaited, since the typed filter must
        // narrow the list to one company before the tap.
        idleUntil { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        list.getChildAt(0).performClick()
    }

    private fun RegisteredActivity.cancelCompanySearch() = searchCompany { findViewById<View>(R.id.tv_qx).performClick() }

    @Test
    fun registerWithSmsCodeThenSignIn() {
        val reg = Robolectric.buildActivity(RegisteredActivity::class.java).setup().get()
        val mobile = "13912345678"
        reg.fill("王新", "330900199001010011", "pass123", mobile, "123456")
        reg.cancelCompanySearch() // nothing picked yet: the row stays empty and 注册 asks for a company
        assertEquals("", reg.findViewById<TextView>(R.id.tv_company).text.toString())
        reg.findViewById<View>(R.id.btn_registered).performClick()
        assertEquals("公司不能为空！", latestToast())
        reg.pickCompany("物流")
        reg.cancelCompanySearch() // keeps the earlier pick
        assertEquals("蓝湾物流服务有限公司", reg.findViewById<TextView>(R.id.tv_company).text.toString())
        val codeButton = reg.findViewById<TextView>(R.id.tv_codeMsg)
        codeButton.performClick()
        // The countdown starts at 60s and disables the button while it runs.
        idleUntil { codeButton.text.toString() == "60s" }
        assertFalse(codeButton.isEnabled)
        // Moving the TestScheduler one second emits one tick, taking the label from 60s to 59s.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        idleUntil { codeButton.text.toString() == "59s" }
        // The code the server last sent to this number is typed in, so registration succeeds.
        reg.findViewById<EditText>(R.id.et_verification_code).setText(StandInServer.lastSmsCode(mobile))
        reg.findViewById<View>(R.id.btn_registered).performClick()
        idleUntil { reg.isFinishing }
        assertEquals("注册成功", latestToast())
        // Signing in with the new phone number and password proves the account was created.
        signIn(mobile, "pass123")
    }

    @Test
    fun countdownEndsAfterSixtySeconds() {
        val reg = Robolectric.buildActivity(RegisteredActivity::class.java).setup().get()
        // Only the phone is filled, which is all the code request needs.
        reg.fill("", "", "", "13912345678")
        val codeButton = reg.findViewById<TextView>(R.id.tv_codeMsg)
        codeButton.performClick()
        idleUntil { !codeButton.isEnabled }
        // 59 seconds bring the label to 1s; one more ends the countdown, enables the button and
        // restores its text.
        clock.advanceTimeBy(59, TimeUnit.SECONDS)
        idleUntil { codeButton.text.toString() == "1s" }
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        idleUntil { codeButton.isEnabled }
        assertEquals("获取验证码", codeButton.text.toString())
    }

    @Test
    fun eachEmptyFieldStopsWithItsToast() {
        val reg = Robolectric.buildActivity(RegisteredActivity::class.java).setup().get()
        // Requesting a code with no phone number stops at once.
        reg.findViewById<View>(R.id.tv_codeMsg).performClick()
        assertEquals("手机号码不能为空！", latestToast())
        val filled = listOf("王新", "330900199001010011", "pass123", "13912345678", "123456")
        val toasts = listOf("名字不能为空！", "身份证号码不能为空！", "密码不能为空！", "手机号码不能为空！",
            "验证码不能为空！", "公司不能为空！")
        // Pass n fills the first n fields and expects the toast of field n; for n = 2, name and ID
        // card are set, so the password toast shows; at n = 5 every field is set and only the
        // company is missing.
        for (n in 0..5) {
            reg.fill(*filled.take(n).toTypedArray())
            reg.findViewById<View>(R.id.btn_registered).performClick()
            assertEquals(toasts[n], latestToast())
        }
        shadowOf(Looper.getMainLooper()).idle()
        // No loading dialog and an open screen show that no request went out.
        assertTrue(ShadowDialog.getLatestDialog() == null && !reg.isFinishing) // no request went out
    }

    @Test
    fun wrongSmsCodeShowsServerMessageAndStays() {
        val reg = Robolectric.buildActivity(RegisteredActivity::class.java).setup().get()
        reg.pickCompany("海港")
        reg.fill("王新", "330900199001010011", "pass123", "13912345678", "000000")
        // Earlier toasts are cleared, so the wait below sees only the toast from this click.
        ShadowToast.reset()
        reg.findViewById<View>(R.id.btn_registered).performClick()
        idleUntil { latestToast() != null }
        assertEquals("验证码错误", latestToast())
        assertFalse(reg.isFinishing)
    }
}
