/*
 * Robolectric tests of the wage appeal screens against StandInServer: the list with its paging and
 * refresh, the new-appeal form with its field checks, and the detail screen's confirmation. Most
 * tests sign in, open AppealListActivity and wait until its adapter holds data and no dialog is
 * showing. A row click or the title bar's right text then starts the detail or form screen for a
 * result. Those screens are built from the recorded intents, and returnTo hands their result code
 * back to the list, which is what makes it refresh. The helpers lay out views, read row texts and
 * colours, and post extra appeals straight to the server.
 */
package cn.fenvilin.yushanisland

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.fenvilin.yushanisland.adapter.AppealListAdapter
import cn.fenvilin.yushanisland.bean.response.AppealItemEntity
import cn.fenvilin.yushanisland.mvp.ui.AppealDetailsResultActivity
import cn.fenvilin.yushanisland.mvp.ui.AppealListActivity
import cn.fenvilin.yushanisland.mvp.ui.SalaryAppealActivity
import com.fenvilin.wisdompark.util.SPUser
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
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
import standin.server.StandInServer

/** Issue 8, jobs 1-3: the wage appeal list, a new appeal, an appeal's detail and its confirmation. */
@RunWith(RobolectricTestRunner::class)
class AppealTest {
    @Before
    fun setUp() = StandIn.ensure()


    /**
     * Signs in, opens the list and holds until the first page is in the adapter and no dialog
     * shows, so callers can read rows at once; the defaults use the worker account.
     */
    private fun openList(user: String = "worker", password: String = "worker123"): AppealListActivity {
        signIn(user, password)
        val list = Robolectric.buildActivity(AppealListActivity::class.java).setup().get()
        idleUntil { items(list).isNotEmpty() && !loading() }
        return list
    }

    /**
     * Counts any showing dialog as loading, so waits that use it end only once every loading
     * dialog has closed.
     */
    private fun loading() = ShadowDialog.getLatestDialog()?.isShowing == true
    /**
     * The adapter's backing data, which holds every loaded page and not only the rows on screen.
     */
    private fun items(list: Activity) = (list.findViewById<RecyclerView>(R.id.rv_appeal_list_root).adapter as AppealListAdapter).data
    private fun refresh(list: Activity) = list.findViewById<SmartRefreshLayout>(R.id.smart_refresh_appeal_list)

    /** The list's row views, laid out as on a 1080x1920 screen. */
    private fun rows(list: Activity): List<View> {
        // Measuring and laying out the decor view at an exact size makes the RecyclerView bind its
        // rows. Only rows that fit in the 1920-pixel height are returned, so this can hold fewer
        // entries than items().
        val root = list.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val rv = list.findViewById<RecyclerView>(R.id.rv_appeal_list_root)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.color(id: Int) = findViewById<TextView>(id).currentTextColor

    /** Hands the finished screen's result back to the list, as the system would. */
    private fun returnTo(list: Activity, started: Intent, screen: Activity) =
        shadowOf(list).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

    /** Test data: [n] more appeals of the signed-in user, saved at the stand-in. */
    private fun addAppeals(n: Int) = OkHttpClient().let { client ->
        repeat(n) {
            // Every form carries the same January 2023 dates and amounts and a content ending in
            // the loop index, so the appeals differ only by that text. The token header comes from
            // SPUser, and each response is closed unread.
            val form = FormBody.Builder().add("salaryStartDate", "2023-01-01").add("salaryEndDate", "2023-01-31")
                .add("shouldPay", "100").add("actualPay", "90").add("appealContent", "补充$it").build()
            client.newCall(Request.Builder().url(StandInServer.baseUrl + "salaryAppeal/save").header("token", SPUser.token).post(form).build())
                .execute().close()
        }
    }

    @Test
    fun listShowsOwnAppealsWithStatusAndOpensDetailAndNew() {
        val list = openList()
        // Only the worker's own appeals appear, in this fixed order; A01 is second, which the row
        // click below relies on.
        assertEquals(listOf("A02", "A01", "A03"), items(list).map { it.id })
        val rows = rows(list)
        val red = ContextCompat.getColor(list, R.color.red)
        val green = ContextCompat.getColor(list, R.color.green)
        // The create time follows a label and four spaces. Status text and colour follow each
        // record's reply flag: 未处理 in red, 已处理 in green.
        assertEquals("申诉日期:    2024-05-11 19:00:00", rows[0].text(R.id.tv_item_appeal_list_create_time))
        assertEquals(listOf("未处理", "已处理", "未处理"), rows.map { it.text(R.id.tv_item_appeal_list_progress) })
        assertEquals(listOf(red, green, red), rows.map { it.color(R.id.tv_item_appeal_list_progress) })

        // rows[1] is A01. The detail screen is started for a result with the list's REQUEST_CODE,
        // and the whole record goes in the RECORD extra.
        rows[1].performClick()
        val detail = shadowOf(list).nextStartedActivityForResult
        assertEquals(AppealDetailsResultActivity::class.java.name, detail.intent.component!!.className)
        assertEquals(AppealListActivity.REQUEST_CODE, detail.requestCode)
        assertEquals("A01", (detail.intent.getSerializableExtra("RECORD") as AppealItemEntity.Record).id)

        // The title bar's right text opens the new-appeal form, also for a result with the same
        // request code.
        list.findViewById<View>(R.id.tv_title_bar_right_text).performClick()
        val add = shadowOf(list).nextStartedActivityForResult
        assertEquals(SalaryAppealActivity::class.java.name, add.intent.component!!.className)
        assertEquals(AppealListActivity.REQUEST_CODE, add.requestCode)
    }

    @Test
    fun pagesFollowTheStandInAndAFailedRequestEndsTheSpinner() {
        signIn("worker", "worker123")
        // Together with the worker's three seeded appeals this makes 23: the first page holds 20
        // and the second holds the remaining 3.
        addAppeals(20)
        val list = Robolectric.buildActivity(AppealListActivity::class.java).setup().get()
        idleUntil { items(list).size == 20 && !loading() }
        val layout = refresh(list)
        // autoLoadMore returns true when it starts a load. The 20 added appeals come before the
        // seeded three, so the second page is exactly A02, A01, A03.
        assertTrue(layout.autoLoadMore())
        idleUntil { layout.state == RefreshState.None }
        assertEquals(listOf("A02", "A01", "A03"), items(list).drop(20).map { it.id })
        assertFalse("page 2 of 2 is the last", layout.autoLoadMore())

        // A refresh drops the second page and reloads only the first 20.
        assertTrue(layout.autoRefresh())
        idleUntil { layout.state == RefreshState.None }
        assertEquals(20, items(list).size)

        // The stand-in forgets its sessions: the next page is refused and the load-more ends.
        StandInServer.reset()
        // The refused page adds nothing and leaves the 20 loaded items in place.
        assertTrue(layout.autoLoadMore())
        idleUntil { layout.state == RefreshState.None }
        assertEquals(20, items(list).size)
        // A refresh with an unknown token fails too; it must end the spinner and must not clear
        // the rows already shown.
        SPUser.saveToken("stale")
        assertTrue(layout.autoRefresh())
        idleUntil { layout.state == RefreshState.None }
        assertEquals(20, items(list).size)
    }

    @Test
    fun newAppealFromPickedDatesIsSavedAndListed() {
        val list = openList()
        list.findViewById<View>(R.id.tv_title_bar_right_text).performClick()
        // This intent is kept: it builds the form and later identifies the request when the result
        // is handed back.
        val started = shadowOf(list).nextStartedActivity
        val add = Robolectric.buildActivity(SalaryAppealActivity::class.java, started).setup().get()
        // The name field is already filled for the signed-in worker before any input.
        assertEquals("李明", add.findViewById<TextView>(R.id.tv_salary_person_name).text.toString())

        // Opens a field's date dialog, sets a date and confirms it. DatePickerDialog months count
        // from 0, so month 5 is June: pick(start, 2024, 5, 1) shows 2024-06-01.
        fun pick(field: Int, year: Int, month: Int, day: Int) {
            add.findViewById<View>(field).performClick()
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            picker.updateDate(year, month, day)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idleUntil { !picker.isShowing }
        }
        pick(R.id.tv_salary_start_time, 2024, 5, 1)
        pick(R.id.tv_salary_end_time, 2024, 5, 30)
        assertEquals("2024-06-01", add.findViewById<TextView>(R.id.tv_salary_start_time).text.toString())
        assertEquals("2024-06-30", add.findViewById<TextView>(R.id.tv_salary_end_time).text.toString())
        add.findViewById<EditText>(R.id.et_salary_shouldPay).setText("8000")
        add.findViewById<EditText>(R.id.et_salary_actualPay).setText("7000")
        add.findViewById<EditText>(R.id.et_salary_companyName).setText("海港建设工程有限公司")
        add.findViewById<EditText>(R.id.et_salary_appealContent).setText("六月少发一千元。")
        add.findViewById<View>(R.id.tv_salary_appeal_commit).performClick()
        // Submitting saves the appeal at the server, and only then does the form show its success
        // toast, set SALARY_APPEAL_RESULT_CODE and finish.
        idleUntil { add.isFinishing }
        assertEquals("申诉成功", toast())
        assertEquals(SalaryAppealActivity.SALARY_APPEAL_RESULT_CODE, shadowOf(add).resultCode)

        returnTo(list, started, add)
        // That result code makes the list refresh; 4 items means the three seeded appeals plus the
        // new one.
        idleUntil { items(list).size == 4 && refresh(list).state == RefreshState.None }
        val saved = items(list).first { it.appealContent == "六月少发一千元。" }
        assertEquals(listOf("李明", "2024-06-01", "2024-06-30"), listOf(saved.name, saved.salaryStartDate, saved.salaryEndDate))
        // Amounts come back as doubles and hasReply is 0, so the new appeal counts as unhandled.
        assertEquals(listOf(8000.0, 7000.0, 0), listOf(saved.shouldPay, saved.actualPay, saved.hasReply))

        // Another result (the screen left with back) does not refresh.
        shadowOf(list).receiveResult(started, Activity.RESULT_CANCELED, null)
        // State None right after the result shows no refresh was started.
        assertEquals(RefreshState.None, refresh(list).state)
    }

    @Test
    fun newAppealStopsAtEachMissingFieldAndAtEndBeforeStart() {
        signIn("worker", "worker123")
        val add = Robolectric.buildActivity(SalaryAppealActivity::class.java).setup().get()
        // Each pair fills the field whose check failed on the click before it. Trace: the first
        // click finds no start date, which then becomes 2024-06-10. The second finds no end date,
        // which becomes 2024-06-09. The third rejects an end before the start, and 2024-06-30 then
        // clears that check.
        val steps = listOf(
            R.id.tv_salary_start_time to "2024-06-10", R.id.tv_salary_end_time to "2024-06-09",
            R.id.tv_salary_end_time to "2024-06-30", R.id.et_salary_shouldPay to "8000",
            R.id.et_salary_actualPay to "7000", R.id.et_salary_companyName to "海港建设工程有限公司",
            R.id.et_salary_appealContent to "少发"
        )
        // One toast per click, in the order the form checks its fields: start date, end date, end
        // not before start, the two amounts, the company, then the reason.
        val toasts = listOf("记薪起始日不能为空", "记薪截至日不能为空", "记薪截至日不能低于开始日", "应发工资不能为空",
            "实发工资不能为空", "公司名称不能为空", "申诉理由不能为空")
        toasts.forEachIndexed { i, expected ->
            add.findViewById<View>(R.id.tv_salary_appeal_commit).performClick()
            assertEquals(expected, toast())
            // Date fields are TextViews here and get their text set directly, without the picker.
            add.findViewById<TextView>(steps[i].first).text = steps[i].second
        }
        // All filled but an amount the stand-in cannot read: its message, and the screen stays.
        add.findViewById<EditText>(R.id.et_salary_shouldPay).setText("八千")
        add.findViewById<View>(R.id.tv_salary_appeal_commit).performClick()
        // The server's answer arrives after the click returns, so the check waits for that message
        // to become the latest toast.
        idleUntil { latestToast() == "工资金额不正确" }
        assertFalse(add.isFinishing)
    }

    @Test
    fun confirmingADetailMarksItHandledAndTheListRefreshes() {
        val list = openList()
        // rows[0] is A02, the worker's unhandled appeal.
        rows(list)[0].performClick()
        val started = shadowOf(list).nextStartedActivity
        val detail = Robolectric.buildActivity(AppealDetailsResultActivity::class.java, started).setup().get()
        val root = detail.window.decorView
        // Amounts are shown as doubles, 8000.0 and 7200.0, and the status reads 未处理.
        assertEquals(listOf("李明", "2024-04-01", "2024-04-30", "8000.0", "7200.0", "海港建设工程有限公司", "四月工资少发八百元。",
            "2024-05-11 19:00:00", "未处理"),
            listOf(R.id.tv_activity_appeal_detail_salary_name, R.id.tv_activity_appeal_detail_salary_start_time,
                R.id.tv_activity_appeal_detail_salary_end_time, R.id.tv_activity_appeal_detail_salary_should_play,
                R.id.tv_activity_appeal_detail_salary_reality_play, R.id.tv_activity_appeal_detail_salary_company_name,
                R.id.tv_activity_appeal_detail_salary_content, R.id.tv_activity_appeal_detail_crete_time,
                R.id.tv_activity_appeal_detail_handle_progress).map { root.text(it) })
        assertEquals(ContextCompat.getColor(detail, R.color.red), root.color(R.id.tv_activity_appeal_detail_handle_progress))

        // Confirming sends the appeal to the server; only after that does the screen toast, set
        // APPEAL_DETAILS_RESULT_CODE and finish.
        detail.findViewById<View>(R.id.tv_activity_appeal_details_handled).performClick()
        idleUntil { detail.isFinishing }
        assertEquals("确认成功", toast())
        assertEquals(AppealDetailsResultActivity.APPEAL_DETAILS_RESULT_CODE, shadowOf(detail).resultCode)

        returnTo(list, started, detail)
        // The handed-back result refreshes the list. The wait ends only when the first item's
        // hasReply has turned 1, after which its row shows 已处理 in green.
        idleUntil { refresh(list).state == RefreshState.None && items(list)[0].hasReply == 1 }
        val first = rows(list)[0]
        assertEquals("已处理", first.text(R.id.tv_item_appeal_list_progress))
        assertEquals(ContextCompat.getColor(list, R.color.green), first.color(R.id.tv_item_appeal_list_progress))
    }

    @Test
    fun detailWithoutIdOrOfAnotherUserStaysOpen() {
        signIn("worker", "worker123")
        // Builds the detail screen from a hand-made record in which only the id and hasReply vary
        // between calls.
        fun open(id: String?, hasReply: Int?) = Robolectric.buildActivity(AppealDetailsResultActivity::class.java,
            Intent().putExtra("RECORD", AppealItemEntity.Record(1.0, "c", "co", "t", hasReply, id, null, "n", null, null, "s", "e", 2.0, null)))
            .setup().get()

        // With no id and no reply flag the status reads 未处理. Confirming stops before any request,
        // shows a toast and leaves the screen open.
        val noId = open(null, null)
        assertEquals("未处理", noId.window.decorView.text(R.id.tv_activity_appeal_detail_handle_progress))
        noId.findViewById<View>(R.id.tv_activity_appeal_details_handled).performClick()
        assertEquals("数据异常 人员ID 为NUll", toast())
        assertFalse(noId.isFinishing)

        // A04 is not among the worker's appeals. The status follows hasReply 1, the server refuses
        // the confirmation, and the screen stays open.
        val others = open("A04", 1)
        assertEquals("已处理", others.window.decorView.text(R.id.tv_activity_appeal_detail_handle_progress))
        others.findViewById<View>(R.id.tv_activity_appeal_details_handled).performClick()
        idleUntil { latestToast() == "申诉记录不存在" }
        assertFalse(others.isFinishing)
    }
}
