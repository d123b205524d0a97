/*
 * Robolectric tests of the password screens. UpdatePasswordActivity is reached through
 * MainActivity and SettingActivity. It is checked for its local input rules, a refused old
 * password, and a successful change that signs the user out. SetPassWordActivity's done button is
 * checked for the first rule each input breaks. Toasts are reset before every attempt, so the
 * latest one belongs to that attempt.
 */
package cn.fenvilin.yushanisland

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.fenvilin.yushanisland.mvp.ui.LoginActivity
import cn.fenvilin.yushanisland.mvp.ui.MainActivity
import cn.fenvilin.yushanisland.mvp.ui.SetPassWordActivity
import cn.fenvilin.yushanisland.mvp.ui.StartActivity
import cn.fenvilin.yushanisland.mvp.ui.UpdatePasswordActivity
import cn.fenvilin.yushanisland.ui.SettingActivity
import com.fenvilin.wisdompark.util.SPUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Text of the latest utilcode ToastUtils toast (a custom view). */

/** Job 14: change password (UpdatePasswordActivity) and the set-password checks (SetPassWordActivity). */
@RunWith(RobolectricTestRunner::class)
class PasswordTest {
    @Before
    fun setUp() = StandIn.ensure()

    /** Signs in and opens the change-password screen from the settings screen's password row. */
    private fun openUpdatePassword(): UpdatePasswordActivity {
        // Each screen is built from the intent the previous one started, following the path a
        // user's taps would take.
        val main = Robolectric.buildActivity(MainActivity::class.java, signIn()).setup().get()
        main.findViewById<View>(R.id.view_fragment_my_setting).performClick()
        val settings = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        settings.findViewById<View>(R.id.rl_activity_setting_update_psd).performClick()
        return Robolectric.buildActivity(UpdatePasswordActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
    }

    private fun UpdatePasswordActivity.submit(old: String, new: String, confirm: String) {
        findViewById<EditText>(R.id.et_old_password).setText(old)
        findViewById<EditText>(R.id.et_setting_password).setText(new)
        findViewById<EditText>(R.id.et_confirm_password).setText(confirm)
        // Resetting here means latestToast and toast only see what this submission shows.
        ShadowToast.reset()
        findViewById<View>(R.id.vw_complete).performClick()
    }

    @Test
    fun changingThePasswordSignsOutAndOnlyTheNewOneSignsIn() {
        val update = openUpdatePassword()
        // A successful change starts StartActivity in a new cleared task, shows its toast and
        // empties the token. From then on the old password is refused and only the new one signs
        // in.
        update.submit("admin123", "newPass99", "newPass99")
        var next: Intent? = null
        idleUntil { next = shadowOf(update).nextStartedActivity; next != null }
        assertEquals(StartActivity::class.java.name, next!!.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next!!.flags)
        assertEquals("修改密码成功", latestToast())
        assertEquals("", SPUser.token)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_name).setText("admin")
        login.findViewById<EditText>(R.id.et_password).setText("admin123")
        ShadowToast.reset()
        login.findViewById<View>(R.id.btn_log).performClick()
        idleUntil { latestToast() != null }
        assertEquals("用户名或密码错误", latestToast())
        signIn("admin", "newPass99")
    }

    @Test
    fun eachCheckStopsTheChangeWithItsToast() {
        val update = openUpdatePassword()
        // The checks fire in field order: an empty old password, a blank new one, an empty
        // confirmation, then a mismatch.
        val cases = listOf(
            Triple("", "newPass99", "newPass99") to "请输入原密码！",
            Triple("admin123", " ", "newPass99") to "请输入新密码！",
            Triple("admin123", "newPass99", "") to "请输入确认新密码！",
            Triple("admin123", "newPass99", "newPass98") to "两次密码输入不一致！",
        )
        for ((fields, toast) in cases) {
            update.submit(fields.first, fields.second, fields.third)
            assertEquals(toast, latestToast())
        }
        // Five characters break the 6 to 20 rule; this toast is read with toast() rather than
        // latestToast().
        update.submit("admin123", "abc12", "abc12")
        assertEquals("密码必须是6-20字母或数字", toast())
        // a wrong old password is refused by the stand-in: the session stays
        val token = SPUser.token
        update.submit("wrong123", "newPass99", "newPass99")
        idleUntil { latestToast() != null }
        assertEquals("原密码错误", latestToast())
        assertNull(shadowOf(update).nextStartedActivity)
        assertEquals(token, SPUser.token)
    }

    @Test
    fun setPasswordDoneShowsTheFirstFailingCheck() {
        val screen = Robolectric.buildActivity(SetPassWordActivity::class.java).setup().get()
        assertEquals("完成", screen.findViewById<TextView>(R.id.tv_title_bar_right_text).text.toString())
        // Only the first failing check toasts, so a blank old field wins over the empty fields
        // after it. abc12 against abc12 with a trailing space passes the match and fails on
        // length. Surrounding spaces alone cause no toast.
        val cases = listOf(
            Triple(" ", "", "") to "旧密码不能为空",
            Triple("old123", "", "x") to "新密码不能为空",
            Triple("old123", "abc123", " ") to "确认密码不能为空",
            Triple("old123", "abc123", "abc124") to "两次密码不一致",
            Triple("old123", "abc12", "abc12 ") to "密码必须是6-20字母或数字",
            Triple("old123", " abc123", "abc123 ") to null,
        )
        for ((fields, toast) in cases) {
            screen.findViewById<EditText>(R.id.et_activity_setting_old_psd).setText(fields.first)
            screen.findViewById<EditText>(R.id.et_activity_setting_new_psd).setText(fields.second)
            screen.findViewById<EditText>(R.id.et_activity_setting_confirm_psd).setText(fields.third)
            ShadowToast.reset()
            screen.findViewById<View>(R.id.tv_title_bar_right_text).performClick()
            // fields.toString() names the failing case; a null toast means none was shown at all.
            assertEquals(fields.toString(), toast, toast())
        }
    }
}
