/*
 * Robolectric checks of the About screen reached from the settings screen, plus two screens that
 * only need to open. The first test walks from settings to About, then to the upgrade row, then to
 * the phone row, and each step uses the activity or intent the step before it produced. The second
 * test builds two activities on their own and looks for one view in each.
 */
package cn.fenvilin.yushanisland

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.fenvilin.yushanisland.mvp.ui.PersonnelInformationActivity
import cn.fenvilin.yushanisland.mvp.ui.my.AboutActivity
import cn.fenvilin.yushanisland.ui.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Job 15: the About screen; job 21: PersonnelInformationActivity and mvp.ui.SettingActivity open. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {
    @Before
    fun setUp() = StandIn.ensure()

    @Test
    fun aboutShowsTheVersionChecksForUpgradesAndDials() {
        // The SettingActivity imported from the ui package; its version row starts AboutActivity,
        // and that recorded start intent builds the About screen on the next line.
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.rl_activity_setting_app_version).performClick()
        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        assertEquals("1.0.0", about.findViewById<TextView>(R.id.version_tv).text.toString())
        assertEquals("关于", about.findViewById<TextView>(R.id.layout_title_name).text.toString())

        // Bugly starts the check and, with no upgrade strategy from its servers here, prints the
        // failure it catches: the trace shows the row reached Beta.checkUpgrade without a crash.
        val err = ByteArrayOutputStream()
        val stderr = System.err
        // The PrintStream flushes on each write, so the buffer holds the whole trace. The finally
        // block puts the real stream back even when the click throws, so later tests keep their
        // error output.
        System.setErr(PrintStream(err, true))
        try {
            about.findViewById<View>(R.id.version_update_tv).performClick()
        } finally {
            System.setErr(stderr)
        }
        assertTrue(err.toString().contains("Beta.checkUpgrade"))
        assertTrue(err.toString().contains("AboutActivity.gotoCheckVersion"))

        about.findViewById<View>(R.id.phone_cl).performClick()
        // The phone row starts a dial screen, not a call, with the number carried in a tel: URI.
        val dial = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:4001234567", dial.dataString)
    }

    @Test
    fun personnelInformationAndOldSettingsScreensOpen() {
        val personnel = Robolectric.buildActivity(PersonnelInformationActivity::class.java).setup().get()
        assertNotNull(personnel.findViewById(R.id.username_tv))
        // Fully qualified because a different SettingActivity, from the ui package, is imported
        // above.
        val settings = Robolectric.buildActivity(cn.fenvilin.yushanisland.mvp.ui.SettingActivity::class.java).setup().get()
        assertNotNull(settings.findViewById(R.id.tv_activity_setting_exit_logging))
    }
}
