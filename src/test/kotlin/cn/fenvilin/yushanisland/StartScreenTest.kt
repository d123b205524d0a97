/*
 * Checks that each of StartActivity's three buttons starts Html5Activity with its own page. For
 * each button the test takes the started intent, builds Html5Activity from it and reads the last
 * URL loaded by its WebView, expected as StandInServer.webUrl plus the page path.
 */
package cn.fenvilin.yushanisland

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import cn.fenvilin.yushanisland.mvp.ui.Html5Activity
import cn.fenvilin.yushanisland.mvp.ui.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

/** Job 2: the start screen's three buttons open the H5 sign-in, sign-up and appointment pages. */
@RunWith(RobolectricTestRunner::class)
class StartScreenTest {
    @Before
    fun setUp() = StandIn.ensure()

    @Test
    fun buttonsOpenTheirH5Pages() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val pages = mapOf(R.id.btn_log to "/#/", R.id.btn_registered to "/#/sign_up",
            R.id.btn_registered1 to "/#/appointment_voucher")
        for ((button, page) in pages) {
            start.findViewById<View>(button).performClick()
            // Each read takes the intent off the queue, so every pass sees only its own button's
            // start.
            val next = shadowOf(start).nextStartedActivity
            assertEquals(Html5Activity::class.java.name, next.component!!.className)
            val h5 = Robolectric.buildActivity(Html5Activity::class.java, next).setup().get()
            // The WebView is taken as the first child of the content view.
            val web = h5.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
            assertEquals(StandInServer.webUrl + page, shadowOf(web).lastLoadedUrl)
        }
    }
}
