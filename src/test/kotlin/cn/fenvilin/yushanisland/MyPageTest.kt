/*
 * Robolectric tests of MyFragment inside MainActivity. The profile lines come from the signed-in
 * user, and the health QR code is shown as a bitmap whose dark colour depends on the code for
 * USER_ID_CARD. The tests also check that rows either open their screens or toast. myPage builds a
 * fresh MainActivity for each case, so the id card put into SPUtil just before is the one
 * requested.
 */
package cn.fenvilin.yushanisland

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.fenvilin.yushanisland.mvp.contract.MyContract
import cn.fenvilin.yushanisland.mvp.presenter.MyPresenter
import cn.fenvilin.yushanisland.mvp.ui.AppealListActivity
import cn.fenvilin.yushanisland.mvp.ui.MainActivity
import cn.fenvilin.yushanisland.mvp.ui.fragment.MyFragment
import cn.fenvilin.yushanisland.ui.SettingActivity
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.wisdompark.util.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Text of the latest utilcode ToastUtils toast (a custom view). */

/** Job 12: the my page of MainActivity and its health QR code. */
@RunWith(RobolectricTestRunner::class)
class MyPageTest {
    @Before
    fun setUp() = StandIn.ensure()

    private fun myPage(intent: Intent): Pair<MainActivity, MyFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        return main to main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().single()
    }

    private fun qr(f: MyFragment) = f.requireView().findViewById<ImageView>(R.id.iv_mine_health_qr_code)

    /** The colour of the QR code's dark modules, or null while no code is shown. */
    private fun qrColour(f: MyFragment): Int? {
        // An image that is not a BitmapDrawable counts as no code shown.
        val bmp: Bitmap = (qr(f).drawable as? BitmapDrawable)?.bitmap ?: return null
        // Scans only the top row for the first pixel that is not white (-1 as an ARGB int). A
        // fully white row still returns -1, which counts as shown.
        for (x in 0 until bmp.width) { val c = bmp.getPixel(x, 0); if (c != -1) return c }
        return -1
    }

    @Test
    fun showsTheSavedUserHealthCodeAndEntries() {
        val (main, my) = myPage(signIn())
        val root = my.requireView()
        assertEquals("姓名：张管理", root.findViewById<TextView>(R.id.name_tv).text.toString())
        assertEquals("公司：岛务管理中心", root.findViewById<TextView>(R.id.company_name_tv).text.toString())
        assertEquals("电话：13800000001", root.findViewById<TextView>(R.id.phone_tv).text.toString())
        idleUntil { qrColour(my) != null }
        assertEquals(0xFF24B064.toInt(), qrColour(my))

        root.findViewById<View>(R.id.rl_mine_salary_appeal).performClick()
        assertEquals(AppealListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        root.findViewById<View>(R.id.view_fragment_my_setting).performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        root.findViewById<View>(R.id.rl_fragment_mine_bill).performClick()
        // The bill and card rows toast instead of opening a screen. Toasts are reset between them
        // so the second check reads a new toast.
        assertEquals("此功能暂未开发", toast())
        ShadowToast.reset()
        root.findViewById<View>(R.id.rl_fragment_mine_card).performClick()
        assertEquals("此功能暂未开发", toast())
    }

    @Test
    fun healthCodeColourFollowsTheStandInStatus() {
        val intent = signIn()
        // Each id card is paired with the dark colour its code must have, as noted beside it.
        val cases = listOf(
            "330900198202020020" to 0xFFFAC110.toInt(), // 2 yellow
            "330900198506180074" to 0xFFFF0201.toInt(), // 3 red
            "330900199202140016" to 0xFFFAC110.toInt(), // 0, any other code: yellow
        )
        for ((card, colour) in cases) {
            SPUtil.put("USER_ID_CARD", card)
            val (_, my) = myPage(intent)
            idleUntil { qrColour(my) != null }
            assertEquals(card, colour, qrColour(my))
        }
        // 4 (none) and a card without a health code show no code
        for (card in listOf("E12345678", "330900199405110095")) {
            SPUtil.put("USER_ID_CARD", card)
            val (_, my) = myPage(intent)
            // With no code expected there is no condition to wait for. So the looper is idled 30
            // times with 50 ms sleeps, about 1.5 s, giving a late answer time to arrive.
            repeat(30) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
            assertNull(card, qrColour(my))
        }
        // The presenter hands on no image, not an error
        val seen = mutableListOf<Any?>()
        // This viewer records both the image callback and the error callback in seen. A single
        // null entry therefore proves the presenter reported no image and no error.
        val viewer = object : MyContract.MyViewer {
            override fun getScoreSuccess(t: BaseHttpResponse<String>) {}
            override fun onRequestHealthyCode(bitmap: Bitmap?) { seen += bitmap }
            override fun onRequestError(mesage: String) { seen += mesage }
            override fun showLoading(res: String) {}
            override fun hideLoading() {}
        }
        MyPresenter().apply { attachView(viewer) }.requestHealthyCode("E12345678")
        idleUntil { seen.isNotEmpty() }
        assertEquals(listOf(null), seen)
    }
}
