/*
 * Robolectric tests of the main screen: the bottom bar and pager, the home menu that differs by
 * role, the news list and its pull-to-refresh, QR scanning, and the ID-card and team searches that
 * lead to a person's record. home() signs in, builds MainActivity and waits for the menu and news
 * rows. tap, scan, pullToRefresh and turn then act like a user's touches. Tests read what each
 * action started from Robolectric's queues of started activities. They also read the click_type
 * and inout_type preferences the screens write before moving on.
 */
package cn.fenvilin.yushanisland

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import cn.fenvilin.yushanisland.app.Api
import cn.fenvilin.yushanisland.adapter.HomeBottomMessageAdapter
import cn.fenvilin.yushanisland.bean.response.AllTeamBean
import cn.fenvilin.yushanisland.bean.response.NewInformationEntity
import cn.fenvilin.yushanisland.mvp.ui.AppealListActivity
import cn.fenvilin.yushanisland.mvp.ui.Html5Activity
import cn.fenvilin.yushanisland.mvp.ui.MainActivity
import cn.fenvilin.yushanisland.mvp.ui.home.CheckActivity
import cn.fenvilin.yushanisland.mvp.ui.home.PersonListActivity
import cn.fenvilin.yushanisland.mvp.ui.home.UserInfoActivity
import cn.fenvilin.yushanisland.widget.loopview.LoopView
import cn.fenvilin.yushanisland.widget.popup.SearchByTeamPopup
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.fenvilin.wisdompark.util.SPUser
import com.fenvilin.wisdompark.util.SPUtil
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.uuzuche.lib_zxing.activity.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Jobs 5-10: main screen tabs, home menu by role, news, scanning a person, search by ID card and by team. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun setUp() = StandIn.ensure()

    @Test
    fun bottomBarAndPagerStayInStep() {
        val main = home()
        val bar = main.findViewById<BottomNavigationBar>(R.id.bottom_navigation_bar)
        val tabs = bar.findViewById<ViewGroup>(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container)
        val pager = main.findViewById<ViewPager>(R.id.viewpager_one)
        // Tab clicks in the order 2, 0, 1 reach each page from a different one. Setting the pager
        // directly afterwards must move the bar's selection to match.
        for (i in listOf(2, 0, 1)) {
            tabs.getChildAt(i).performClick()
            idleUntil { pager.currentItem == i }
        }
        for (i in listOf(2, 0)) {
            pager.currentItem = i
            idleUntil { bar.currentSelectedPosition == i }
        }
    }

    @Test
    fun menuFollowsTheRole() {
        // The worker sees three entries and the manager five; the default admin account gets all
        // nine.
        assertEquals(listOf("健康登记", "工资管理", "卡片管理"), menuTitles(home("worker", "worker123")))
        val manager = home("manager", "manager123")
        assertEquals(listOf("在岛核查", "健康核查", "健康登记", "工资管理", "卡片管理"), menuTitles(manager))
        // On the manager's menu the wage entry opens AppealListActivity.
        tap(manager, "工资管理")
        assertEquals(AppealListActivity::class.java.name, shadowOf(manager).nextStartedActivity.component!!.className)
        assertEquals(listOf("床贴帽贴", "连队搜索", "证件搜索", "进岛核查", "在岛核查", "离岛核查", "健康核查", "健康登记", "卡片管理"),
            menuTitles(home()))
    }

    @Test
    fun menuEntriesLeadWhereTheirFlagSays() {
        val main = home()
        // Each check entry opens CheckActivity, writes its inout_type (0, 1 or 2) and sets
        // click_type to 1. click_type is put back to 0 before each tap, so each assertion sees
        // that tap's own write.
        for ((title, inout) in listOf("进岛核查" to 0, "离岛核查" to 1, "在岛核查" to 2)) {
            SPUtil.put("click_type", 0)
            tap(main, title)
            assertEquals(CheckActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
            assertEquals(inout, SPUtil.getInt("inout_type"))
            assertEquals(1, SPUtil.getInt("click_type"))
        }
        // These entries open the web screen with a url of Api.WEB_URL plus /#/ and the page name.
        for ((title, page) in listOf("健康核查" to "health_check", "健康登记" to "punch_card_record")) {
            tap(main, title)
            val next = shadowOf(main).nextStartedActivity
            assertEquals(Html5Activity::class.java.name, next.component!!.className)
            assertEquals(Api.WEB_URL + "/#/$page", next.getStringExtra("url"))
        }
        // The card entry and the two buttons only show a not-yet-built toast. ShadowToast.reset
        // clears the previous toast so each wait sees its own.
        tap(main, "卡片管理")
        idleUntil { toast() == "功能暂未开发" }
        ShadowToast.reset()
        main.findViewById<View>(R.id.tv_fragment_home_payment).performClick()
        idleUntil { toast() == "此功能暂未开发" }
        ShadowToast.reset()
        main.findViewById<View>(R.id.tv_fragment_home_get_money).performClick()
        idleUntil { toast() == "此功能暂未开发" }
        // startedScreens drains the remaining starts, so an empty list means none of the three
        // taps opened a screen.
        assertEquals(emptyList<String>(), startedScreens(main))
    }

    @Test
    fun newsListRefreshesAndOpensTheDetail() {
        val main = home()
        val list = main.findViewById<RecyclerView>(R.id.rv_fragment_home_bottom_list)
        // Each row puts its position before the title, and the title is followed by its date.
        assertEquals(listOf("1 , 技能培训报名开始", "2024-04-28", "2 , 环岛道路维修完成", "2024-04-25"), visibleTexts(list).take(4))
        val adapter = list.adapter as HomeBottomMessageAdapter
        // Emptying the adapter first means 6 items can only come from the refresh.
        adapter.setNewData(null)
        val swipe = pullToRefresh(main)
        idleUntil { adapter.itemCount == 6 && !swipe.isRefreshing }
        // Position 1 is the second news item, and its object travels in the news_data extra.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(Html5Activity::class.java.name, next.component!!.className)
        assertEquals(Api.WEB_URL + "/#/news_detail", next.getStringExtra("url"))
        assertEquals("环岛道路维修完成", (next.getSerializableExtra("news_data") as NewInformationEntity.NewInformationEntityInner).title)
    }

    @Test
    fun failedNewsRefreshStopsTheSpinner() {
        val main = home()
        // The expired token makes the refresh request fail; the test waits for the expiry toast
        // and then checks that the spinner stopped.
        SPUser.saveToken("expired-token")
        val swipe = pullToRefresh(main)
        idleUntil { latestToast() == "登录已过期，请重新登录" }
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun scannedPersonCodeOpensTheRecord() {
        // With the camera permission granted, the scan button starts the capture screen that
        // scan() expects to find.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = home()
        main.findViewById<View>(R.id.tv_fragment_home_scan_qr).performClick()
        scan(main, 1, "QR-P-0001")
        var next: Intent? = null
        // The record screen starts only after the scanned code has been looked up, so the queue of
        // started activities is polled until something appears.
        idleUntil { next = shadowOf(main).nextStartedActivity; next != null }
        assertEquals(UserInfoActivity::class.java.name, next!!.component!!.className)
        assertEquals("330900199003150011", next!!.getStringExtra("card_id"))
        assertEquals(0, SPUtil.getInt("click_type"))
    }

    @Test
    fun badScansShowTheirToast() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = home()
        // An empty code of type 1, type 2 with no code at all, and two codes that match no person:
        // each ends with its own toast and no record screen.
        for ((type, code, toast) in listOf(Triple(1, "", "二维码没有数据"), Triple(2, null, "解析二维码失败"),
                Triple(1, "QR-X-9999", "无效的人员二维码"), Triple(1, "QR-A-0001", "无效的人员二维码"))) {
            // Cleared each round so the wait cannot pass on the previous toast.
            ShadowToast.reset()
            tap(main, "床贴帽贴")
            scan(main, type, code)
            idleUntil { latestToast() == toast }
        }
        assertTrue(startedScreens(main).isEmpty()) // no record opened: scan() took the camera starts
    }

    @Test
    fun searchByIdCardOpensThatPerson() {
        val main = home()
        tap(main, "证件搜索")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val id = popup.contentView.findViewById<EditText>(R.id.id_et)
        val search = popup.contentView.findViewById<View>(R.id.search_id_btn)
        // A blank ID is ignored: the popup stays and nothing starts.
        id.setText("   ")
        search.performClick()
        assertTrue(popup.isShowing)
        assertEquals(emptyList<String>(), startedScreens(main))
        SPUtil.put("click_type", 1)
        // Spaces around the number are trimmed before it goes into card_id. Setting click_type to
        // 1 beforehand shows the search resets it to 0.
        id.setText(" 330900198807220032 ")
        search.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, next.component!!.className)
        assertEquals("330900198807220032", next.getStringExtra("card_id"))
        assertEquals(0, SPUtil.getInt("click_type"))
        // The popup closes after the start, once queued main-thread work has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(popup.isShowing)
    }

    @Test
    fun searchByTeamListsThePersonsOfTheChosenTeam() {
        val main = home()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The entry opens the popup once the team tree has loaded.
        idleUntil { if (app.latestPopupWindow == null) tap(main, "连队搜索"); app.latestPopupWindow != null }
        val content = app.latestPopupWindow.contentView
        val wheels = listOf(R.id.loop_view_1, R.id.loop_view_2, R.id.loop_view_3, R.id.loop_view_4)
            .map { content.findViewById<LoopView>(it) }
        // The wheels show levels of the team tree. Turning the first and fourth wheels by one
        // gives 1, 0, 0, 1. Turning the second then resets the wheels below it to 0, giving 1, 1,
        // 0, 0.
        turn(wheels[0], 1)
        turn(wheels[3], 1)
        assertEquals(listOf(1, 0, 0, 1), wheels.map { it.selectedItem })
        turn(wheels[1], 1)
        assertEquals(listOf(1, 1, 0, 0), wheels.map { it.selectedItem })
        // The next button passes the areaCode of the deepest chosen node, here 02020101 for those
        // four selections.
        content.findViewById<View>(R.id.next_btn).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(PersonListActivity::class.java.name, next.component!!.className)
        assertEquals("02020101", next.getStringExtra("areaCode"))
        val list = Robolectric.buildActivity(PersonListActivity::class.java, next).setup().get()
        val recycler = list.findViewById<RecyclerView>(R.id.recycler)
        idleUntil { recycler.childCount > 0 }
        // The team's one person shows a name, a team path and a card number.
        assertEquals(listOf("朱军", "所属连队: 二营二连一排一班", "证件号码： H87654321"), visibleTexts(recycler))
        // Set to 1 so the assertion below shows that opening a person resets it.
        SPUtil.put("click_type", 1)
        recycler.getChildAt(0).performClick()
        val user = shadowOf(list).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, user.component!!.className)
        assertEquals("H87654321", user.getStringExtra("card_id"))
        assertEquals(0, SPUtil.getInt("click_type"))
        // A level with no units below it ends the code: 一营一连 has no 排, 二营 no 连
        val bare = Gson().fromJson("""{"records":{"testTrees":[{"areaCode":"01","areaCname":"一营","testTrees":[{"areaCode":"0101",
            "areaCname":"一连","testTrees":[]}]},{"areaCode":"02","areaCname":"二营","testTrees":[]}]}}""", AllTeamBean::class.java)
        // A popup built from the small tree above. Turning the first wheel selects 二营, which has
        // no children, so the code stops at its own 02.
        SearchByTeamPopup(main, bare, false).showPopupWindow()
        val popup = app.latestPopupWindow.contentView
        turn(popup.findViewById(R.id.loop_view_1), 1)
        popup.findViewById<View>(R.id.next_btn).performClick()
        assertEquals("02", shadowOf(main).nextStartedActivity.getStringExtra("areaCode"))
    }

    @Test
    fun personListPagesTenAtATime() {
        // Signs in with signIn's default arguments. Area 01 holds 11 persons, fetched 10 per page.
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), PersonListActivity::class.java).putExtra("areaCode", "01")
        val list = Robolectric.buildActivity(PersonListActivity::class.java, intent).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recycler).adapter!!
        val refresh = list.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        idleUntil { rows.itemCount == 10 }
        // The second page adds the 11th person, so a further autoLoadMore returns false because
        // nothing is left.
        assertTrue(refresh.autoLoadMore())
        idleUntil { rows.itemCount == 11 }
        assertFalse(refresh.autoLoadMore())
        // A refresh returns to the first 10 rows and lets loading more work again.
        assertTrue(refresh.autoRefresh())
        idleUntil { rows.itemCount == 10 && refresh.state == RefreshState.None }
        assertTrue(refresh.autoLoadMore())
        idleUntil { rows.itemCount == 11 }
    }

    /**
     * signIn's result is the start intent for MainActivity. The wait ends once the menu has
     * entries and the news list has rows, which every test reads.
     */
    private fun home(user: String = "admin", password: String = "admin123"): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, signIn(user, password)).setup().get()
        val menu = main.findViewById<RecyclerView>(R.id.rv_fragment_home_group_manager)
        val news = main.findViewById<RecyclerView>(R.id.rv_fragment_home_bottom_list)
        idleUntil { menu.adapter!!.itemCount > 0 && news.childCount > 0 }
        return main
    }

    private fun menuTitles(main: Activity) = visibleTexts(main.findViewById(R.id.rv_fragment_home_group_manager))

    /**
     * single throws unless exactly one laid-out menu row shows only this title. The looper is then
     * idled so the tap's posted work runs.
     */
    private fun tap(main: Activity, title: String) {
        val menu = main.findViewById<RecyclerView>(R.id.rv_fragment_home_group_manager)
        (0 until menu.childCount).map { menu.getChildAt(it) }.single { visibleTexts(it) == listOf(title) }.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** The camera stand-in's answer to the scan the home page asked for. */
    private fun scan(main: Activity, type: Int, code: String?) {
        // The capture screen must have been started for a result, and its intent is reused to
        // address the answer.
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(CaptureActivity::class.java.name, asked.component!!.className)
        shadowOf(main).nextStartedActivity // the same start, off the list of all starts
        // result_type and result_string carry the scan; a null code leaves result_string out.
        val data = Intent().putExtra("result_type", type)
        code?.let { data.putExtra("result_string", it) }
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, data)
    }

    /** Drags the home page down by a person's thumb, far enough to start a refresh. */
    private fun pullToRefresh(main: Activity): SwipeRefreshLayout {
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout_container)
        // All events share the down time t. The finger goes from y 20 to 420, a 400-pixel pull,
        // before lifting.
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 120f,
                MotionEvent.ACTION_MOVE to 420f, MotionEvent.ACTION_UP to 420f)) {
            val ev = MotionEvent.obtain(t, t, action, 100f, y, 0)
            swipe.dispatchTouchEvent(ev)
            ev.recycle()
        }
        assertTrue(swipe.isRefreshing)
        // The refresh listener is called when the spinner's animation ends; Robolectric runs view
        // animations without calling the view's onAnimationEnd, so it is called here.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The spinner child is found by its class's simple name, and exactly one must exist.
        val spinner = (0 until swipe.childCount).map { swipe.getChildAt(it) }.single { it.javaClass.simpleName == "CircleImageView" }
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        return swipe
    }

    /** Turns a wheel by [steps] entries with a slow drag of a finger. */
    private fun turn(wheel: LoopView, steps: Int) {
        // Zero specs are UNSPECIFIED, so measuring gives the wheel its natural height.
        wheel.measure(0, 0)
        // For a 700-pixel wheel and steps of 1, dy is 100. The finger moves up from y 300 to 200
        // over 300 ms and is lifted 300 ms later without moving.
        val dy = steps * wheel.measuredHeight / 7f // seven entries show at once
        val t = SystemClock.uptimeMillis()
        for ((dt, action, y) in listOf(Triple(0L, MotionEvent.ACTION_DOWN, 300f),
                Triple(300L, MotionEvent.ACTION_MOVE, 300f - dy), Triple(600L, MotionEvent.ACTION_UP, 300f - dy))) {
            val ev = MotionEvent.obtain(t, t + dt, action, 10f, y, 0)
            wheel.dispatchTouchEvent(ev)
            ev.recycle()
        }
        // One second of looper time lets the wheel settle on its new entry.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    /**
     * generateSequence stops at the first null, so this drains every start not yet taken and
     * returns their class names.
     */
    private fun startedScreens(main: Activity) =
        generateSequence { shadowOf(main).nextStartedActivity }.map { it.component!!.className }.toList()

    /** utilcode's ToastUtils shows its text in a custom view. */
}
