/*
 * Robolectric checks that the MVP base wires each presenter to its own view, for an activity and
 * for a fragment. It also checks that the loading dialog shows while a sign-in request runs and is
 * hidden once the answer arrives.
 */
package cn.fenvilin.yushanisland

import android.app.ProgressDialog
import android.os.Looper
import android.widget.EditText
import android.view.View
import cn.fenvilin.yushanisland.mvp.presenter.LoginPresenter
import cn.fenvilin.yushanisland.mvp.ui.LoginActivity
import cn.fenvilin.yushanisland.mvp.ui.MainActivity
import cn.fenvilin.yushanisland.mvp.ui.fragment.HomeFragment
import com.fenvilin.yushanisland.base.BasePresenter
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 22: the MVP base attaches each screen's presenter and shows the loading dialog while a request runs. */
@RunWith(RobolectricTestRunner::class)
class MvpBaseTest {
    @Before
    fun setUp() = StandIn.ensure()

    @Test
    fun activityPresenterIsAttachedAndLoadingDialogFollowsTheRequest() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The presenter's viewer must be this very activity instance, as assertSame requires.
        val presenter = login.getPresenter() as LoginPresenter
        assertSame(login, presenter.viewer)
        login.findViewById<EditText>(R.id.et_name).setText("admin")
        login.findViewById<EditText>(R.id.et_password).setText("wrong")
        login.findViewById<View>(R.id.btn_log).performClick()
        // the first task on the main looper subscribes (showing the dialog); the answer comes in a later one
        shadowOf(Looper.getMainLooper()).runOneTask()
        // Only one task has run at this point, so a showing ProgressDialog proves the dialog
        // appears before the answer.
        assertTrue(ShadowDialog.getLatestDialog() is ProgressDialog && ShadowDialog.getLatestDialog().isShowing)
        // The wrong password ends in a toast; by then the latest dialog must no longer be showing.
        idleUntil { latestToast() != null }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun fragmentPresenterIsAttachedToItsFragment() {
        val main = Robolectric.buildActivity(MainActivity::class.java, signIn()).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        assertSame(home, (home.getPresenter() as BasePresenter<*>).viewer)
    }
}
