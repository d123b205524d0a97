/*
 * Covers the settings screen's sign-out through XDialog. openSettings signs in, builds
 * MainActivity from the returned intent, taps the settings entry on MyFragment and builds
 * SettingActivity from the started intent. confirmSignOut taps the exit row, waits for the dialog
 * fragment's view, confirms, and checks that StartActivity starts with a cleared task and an empty
 * stored token and user name. codeFor asks StandInServer directly with a given token to show
 * whether the server still accepts it.
 */
package cn.fenvilin.yushanisland

import android.content.Intent
import android.view.View
import cn.fenvilin.yushanisland.mvp.ui.MainActivity
import cn.fenvilin.yushanisland.mvp.ui.StartActivity
import cn.fenvilin.yushanisland.mvp.ui.fragment.MyFragment
import cn.fenvilin.yushanisland.ui.SettingActivity
import com.cl.xdialog.XDialog
import com.fenvilin.wisdompark.util.SPUser
import com.fenvilin.wisdompark.util.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL

/** Text of the latest utilcode ToastUtils toast (a custom view). */

/** Job 13: settings (ui.SettingActivity) and sign-out through XDialog. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before
    fun setUp() = StandIn.ensure()

    /** Signs in, opens the settings entry of the my page and starts the settings screen. */
    private fun openSettings(): SettingActivity {
        // The intent from signIn builds MainActivity, so it starts signed in.
        val main = Robolectric.buildActivity(MainActivity::class.java, signIn()).setup().get()
        val my = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().single()
        my.requireView().findViewById<View>(R.id.view_fragment_my_setting).performClick()
        return Robolectric.buildActivity(SettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /**
     * XDialog is found by its tag; null means it has been dismissed.
     */
    private fun dialog(s: SettingActivity) = s.supportFragmentManager.findFragmentByTag("XDialog") as XDialog?

    private fun confirmSignOut(s: SettingActivity): Intent {
        s.findViewById<View>(R.id.tv_activity_setting_exit_logging).performClick()
        // The dialog fragment's view appears only after the looper runs, so the wait is needed
        // before tapping.
        idleUntil { dialog(s)?.view != null }
        dialog(s)!!.requireView().findViewById<View>(R.id.tv_dialog_exit_logging_positive).performClick()
        var next: Intent? = null
        // StartActivity starts only once the sign-out answer arrives, so the next intent is
        // polled.
        idleUntil { next = shadowOf(s).nextStartedActivity; next != null }
        assertEquals(StartActivity::class.java.name, next!!.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next!!.flags)
        assertEquals("", SPUser.token)
        assertEquals("", SPUtil.getString("user_name"))
        return next!!
    }

    /** The stand-in's answer code for a request made with [token]. */
    private fun codeFor(token: String): String {
        // The request goes straight over HTTP, outside the app, with the token as a header.
        val c = URL(StandInServer.baseUrl + "appCitizenInfo/getScore").openConnection() as HttpURLConnection
        c.setRequestProperty("token", token)
        // The regex pulls the digits of the JSON code field out of the answer text.
        return Regex("\"code\":\"(\\d+)\"").find(c.inputStream.reader().readText())!!.groupValues[1]
    }

    @Test
    fun exitDialogCancelsOrSignsOut() {
        val settings = openSettings()
        val token = SPUser.token
        settings.findViewById<View>(R.id.tv_activity_setting_exit_logging).performClick()
        idleUntil { dialog(settings)?.view != null }
        dialog(settings)!!.requireView().findViewById<View>(R.id.tv_dialog_exit_logging_cancel).performClick()
        idleUntil { dialog(settings) == null }
        // Cancelling leaves the stored token unchanged.
        assertEquals(token, SPUser.token)

        confirmSignOut(settings)
        assertEquals("退出成功", toast())
        // The old token is now refused with 401, so sign-out ended the session on the server too.
        assertEquals("401", codeFor(token))
    }

    @Test
    fun signOutClearsTheSessionAlsoOnAnErrorCode() {
        val settings = openSettings()
        // With a token the server rejects, sign-out returns an error code; the test shows the
        // session is still cleared, with the failure toast.
        SPUser.saveToken("expired-token")
        confirmSignOut(settings)
        assertEquals("退出失败", toast())
    }
}
