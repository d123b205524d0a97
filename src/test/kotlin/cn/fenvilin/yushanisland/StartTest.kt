package cn.fenvilin.yushanisland

import android.app.Activity
import android.content.Intent
import cn.fenvilin.yushanisland.mvp.ui.MainActivity
import cn.fenvilin.yushanisland.mvp.ui.StartActivity
import com.fenvilin.wisdompark.util.SPUser
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * Job 1, the app's own start: the manifest's launcher (the splash) leads after its 2 s timer to
 * StartActivity without a saved token, to MainActivity with one. Run alone it is also the start
 * command: it prints the screen the app lands on and saves it as target/screens/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Before
    fun setUp() = StandIn.ensure()

    private fun launchAndWait(): Intent {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(cls, launch).setup().get()
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS)
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun withoutTokenLandsOnStartScreen() {
        val next = launchAndWait()
        assertEquals(StartActivity::class.java.name, next.component!!.className)
        val start = Robolectric.buildActivity(StartActivity::class.java, next).setup().get()
        println("Landed on ${start.javaClass.name}: " + visibleTexts(start.window.decorView))
        println("Screen saved as " + screenshot(start, "start").absolutePath)
    }

    @Test
    fun withTokenLandsOnMainScreen() {
        SPUser.saveToken("saved-token")
        assertEquals(MainActivity::class.java.name, launchAndWait().component!!.className)
    }
}
