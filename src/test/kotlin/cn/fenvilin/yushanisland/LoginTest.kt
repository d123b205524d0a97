/*
 * Robolectric tests of sign-in through LoginActivity's fields and button. A good account saves the
 * user's profile to SPUtil and replaces the task with MainActivity. Blank fields are stopped
 * before any request goes out. An account answered with code 615 reveals the authorization-code
 * field, and a refused connection shows the network message. Steps after a request wait with
 * idleUntil, because answers arrive only after the main looper runs.
 */
package cn.fenvilin.yushanisland

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import cn.fenvilin.yushanisland.mvp.ui.LoginActivity
import cn.fenvilin.yushanisland.mvp.ui.MainActivity
import cn.fenvilin.yushanisland.mvp.ui.StartActivity
import com.fenvilin.mvp.network.HttpMethods
import com.fenvilin.wisdompark.util.SPUser
import com.fenvilin.wisdompark.util.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

/** Job 3: native sign-in (LoginActivity), wrong input, code 615 and the authorization-code sign-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun setUp() = StandIn.ensure()

    /**
     * Builds a fresh LoginActivity, fills all three fields and taps the button. The code defaults
     * to empty for accounts that need none.
     */
    private fun login(user: String, password: String, code: String = ""): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_name).setText(user)
        login.findViewById<EditText>(R.id.et_password).setText(password)
        login.findViewById<EditText>(R.id.et_authorization_code).setText(code)
        login.findViewById<View>(R.id.btn_log).performClick()
        return login
    }

    @Test
    fun goodUserIsSavedAndMainOpensAlone() {
        val login = login("admin", "admin123")
        var next: Intent? = null
        idleUntil { next = shadowOf(login).nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The flags must be exactly CLEAR_TASK and NEW_TASK, so MainActivity starts with no screen
        // beneath it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, next!!.flags)
        assertTrue(login.isFinishing)
        // The saved profile mixes types: company_code is stored as a string, while the normal
        // flag, role type and score are stored as ints.
        assertTrue(SPUser.checkLogin())
        assertEquals("张管理", SPUtil.getString("user_name"))
        assertEquals("岛务管理中心", SPUtil.getString("company_name"))
        assertEquals("4", SPUtil.getString("company_code"))
        assertEquals("13800000001", SPUtil.getString("user_phone"))
        assertEquals(1, SPUtil.getInt("user_normal"))
        assertEquals(1, SPUtil.getInt("user_roletype"))
        assertEquals(100, SPUtil.getInt("user_score"))
        assertEquals("330900198001010010", SPUtil.getString("USER_ID_CARD"))
    }

    @Test
    fun emptyFieldsStopAndWrongPasswordShowsServerMessage() {
        // Whitespace-only input counts as empty, for the name and the password alike.
        for ((name, password, toast) in listOf(Triple(" ", "admin123", "用户名不能为空！"),
            Triple("admin", "  ", "密码不能为空！"))) {
            val login = login(name, password)
            // The main looper is idled first, so any request sent would already have shown its
            // dialog before the check.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(toast, latestToast())
            assertTrue(ShadowDialog.getLatestDialog() == null && !login.isFinishing) // no request went out
        }
        // A wrong password after a 615 answer: the stand-in's message, and the code field hides again.
        val login = login("inspector", "inspector123")
        val codeField = login.findViewById<View>(R.id.et_authorization_code)
        idleUntil { codeField.visibility == View.VISIBLE }
        // A wrong password after the 615 answer hides the code field again, starts nothing and
        // leaves the token empty.
        login.findViewById<EditText>(R.id.et_password).setText("wrong")
        login.findViewById<View>(R.id.btn_log).performClick()
        idleUntil { codeField.visibility == View.GONE }
        assertEquals("用户名或密码错误", latestToast())
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals("", SPUser.token)
    }

    @Test
    fun code615ThenAuthorizationCodeSignIn() {
        var login = login("inspector", "inspector123")
        val codeField = login.findViewById<View>(R.id.et_authorization_code)
        idleUntil { codeField.visibility == View.VISIBLE }
        assertEquals("该账号需要授权码，请输入授权码登录", latestToast())
        // With the authorization code, the sign-in ends on StartActivity rather than MainActivity.
        login.findViewById<EditText>(R.id.et_authorization_code).setText("886622")
        login.findViewById<View>(R.id.btn_log).performClick()
        var next: Intent? = null
        idleUntil { next = shadowOf(login).nextStartedActivity; next != null }
        assertEquals(StartActivity::class.java.name, next!!.component!!.className)
        assertTrue(login.isFinishing)
        // Bound now: the plain sign-in goes through.
        signIn("inspector", "inspector123")
    }

    @Test
    fun refusedConnectionShowsItsMessage() {
        // Binding port 0 gets a free port from the system. Closing it at once leaves nothing
        // listening there, so the sign-in's connection is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        HttpMethods.instanceBuilder.setBaseUrl("http://127.0.0.1:$closedPort/")
        login("admin", "admin123")
        idleUntil { latestToast() != null }
        assertEquals("网络中断，请检查您的网络状态", latestToast())
    }
}
