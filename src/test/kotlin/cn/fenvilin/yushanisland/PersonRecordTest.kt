/*
 * Drives UserInfoActivity under Robolectric against StandInServer, which setUp resets so the
 * check-record count starts at zero in each test. Each test signs in first, then calls open(),
 * which writes click_type and inout_type to SPUtil before it builds the activity with the card ID
 * and the check address. A second open with clickType 0 reads back what the first opening or edit
 * stored, and StandInServer.checkRecords() shows which openings saved a check record. edit() and
 * the team popup drive the dialogs through Robolectric's shadows, and idleUntil waits for answers
 * that arrive on background threads.
 */
package cn.fenvilin.yushanisland

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.fenvilin.yushanisland.mvp.ui.home.UserInfoActivity
import com.fenvilin.wisdompark.util.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer

/** Job 18: the person record (UserInfoActivity) as the check screen opens it, with its role rules, edits and team change. */
@RunWith(RobolectricTestRunner::class)
class PersonRecordTest {
    /**
     * Passed to the screen as create_address; the tests expect it back as the saved record's
     * createAddress.
     */
    private val address = "一号码头进岛检查站"

    @Before
    fun setUp() = StandIn.ensure()

    /** Opens the record of [idcardNo] as CheckActivity does, with the check entry's settings, and waits for it. */
    private fun open(idcardNo: String, clickType: Int = 1, inoutType: Int = 0): UserInfoActivity {
        // Both values are stored before the activity is built, so they are in place when setup()
        // runs its lifecycle.
        SPUtil.put("click_type", clickType)
        SPUtil.put("inout_type", inoutType)
        val intent = Intent(RuntimeEnvironment.getApplication(), UserInfoActivity::class.java)
            .putExtra("card_id", idcardNo).putExtra("create_address", address)
        val a = Robolectric.buildActivity(UserInfoActivity::class.java, intent).setup().get()
        // The wait ends either when the ID row is filled or when the activity finishes, so open()
        // returns for a found person and for an unknown one alike; idleUntil fails the test after
        // 20 s otherwise.
        idleUntil { text(a, R.id.user_id_tv).isNotEmpty() || a.isFinishing }
        return a
    }

    private fun text(a: UserInfoActivity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun shown(a: UserInfoActivity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    /** Taps [row], types [value] into the dialog it opens and presses [button]. */
    private fun edit(a: UserInfoActivity, row: Int, value: String, button: Int): Dialog {
        a.findViewById<View>(row).performClick()
        // The dialog opened by the row tap is the latest one; the phone and address dialogs both
        // use new_address_et for input.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.new_address_et).setText(value)
        dialog.findViewById<View>(button).performClick()
        // The dialog is returned so a caller can check whether a valid value closed it.
        return dialog
    }

    @Test
    fun recordShowsPersonAndClosesOnUnknownId() {
        signIn()
        // clickType 0 opens the record for viewing only; no check record is saved, as the zero
        // count below shows.
        val a = open("330900199003150011", clickType = 0)
        // Expected texts and view IDs are paired by position, so both lists must stay in the same
        // order.
        assertEquals(listOf("姓名： 李明", "330900199003150011", "身份证", "海港建设工程有限公司", "一营一连一排一班",
            "生活区A栋101室", "13900000011", "在岛天数", "12", "否"),
            listOf(R.id.username_tv, R.id.user_id_tv, R.id.id_type_tv, R.id.company_tv, R.id.team_tv, R.id.address_tv,
                R.id.phone_tv, R.id.island_day_tip_tv, R.id.island_day_tv, R.id.blacklist_tv).map { text(a, it) })
        // An on-island person shows the in-island mark, and this mode hides the phone button.
        assertTrue(shown(a, R.id.in_island_tv) && !shown(a, R.id.out_island_tv) && !shown(a, R.id.phone_btn))
        // This ID is shown as 港澳通行证 with an off-island day count.
        val off = open("H87654321", clickType = 0)
        assertEquals(listOf("港澳通行证", "离岛天数"), listOf(text(off, R.id.id_type_tv), text(off, R.id.island_day_tip_tv)))
        assertTrue(shown(off, R.id.out_island_tv))
        // A record opened from a scan is not edited and saves nothing
        for (row in listOf(R.id.phone_cl, R.id.address_cl, R.id.team_cl)) a.findViewById<View>(row).performClick()
        // The sleep lets any request started by the taps reach the background threads; idle() then
        // delivers their results before the checks.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // Loading dialogs are ProgressDialogs; any edit dialog would fail this check.
        assertTrue(ShadowDialog.getShownDialogs().all { it is ProgressDialog })
        // No team popup was opened either.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
        assertEquals(0, StandInServer.checkRecords().size)
        // An ID the stand-in does not know closes the record
        assertTrue(open("000000000000000000").isFinishing)
        assertEquals("未查询到该人员信息", latestToast())
    }

    @Test
    fun managerPutsPersonOnIslandInOwnCompany() {
        signIn("manager", "manager123")
        // The default clickType 1 with inoutType 2 saves a check record on opening.
        val a = open("330900199112030053", inoutType = 2)
        // The company text and the saved record arrive separately, so the wait needs both.
        idleUntil { text(a, R.id.company_tv) == "海港建设工程有限公司" && StandInServer.checkRecords().isNotEmpty() }
        val r = StandInServer.checkRecords().single()
        // Values are made strings so the ID, name, inout type, company ID and address compare in
        // one list.
        assertEquals(listOf("330900199112030053", "赵磊", "2", "1", address),
            listOf(r.idcardNo, r.name, r.inoutType.toString(), r.companyId.toString(), r.createAddress))
        // A manager signed in sees the phone and address edit buttons.
        assertTrue(shown(a, R.id.phone_btn) && shown(a, R.id.address_btn))
        val again = open("330900199112030053", clickType = 0)
        // After the check the person is on the island with a day count of 0.
        assertEquals(listOf("海港建设工程有限公司", "在岛天数", "0"),
            listOf(text(again, R.id.company_tv), text(again, R.id.island_day_tip_tv), text(again, R.id.island_day_tv)))
    }

    @Test
    fun adminCheckSetsStatusByInoutTypeAndWarnsOfBlacklist() {
        signIn()
        // inoutType 1 switches the person to off-island and saves one record.
        val leave = open("330900199003150011", inoutType = 1)
        idleUntil { shown(leave, R.id.out_island_tv) && StandInServer.checkRecords().size == 1 }
        val r = StandInServer.checkRecords().single()
        assertEquals(listOf(1, 1, address), listOf(r.inoutType, r.companyId, r.createAddress))
        // Reopening for viewing proves the status change was stored on the server.
        assertEquals("离岛天数", text(open("330900199003150011", clickType = 0), R.id.island_day_tip_tv))
        // Checking on the island (2) saves a record and leaves the status as it is
        open("330900198807220032", inoutType = 2)
        idleUntil { StandInServer.checkRecords().size == 2 }
        assertEquals(2, StandInServer.checkRecords()[1].inoutType)
        assertEquals("在岛天数", text(open("330900198807220032", clickType = 0), R.id.island_day_tip_tv))
        // This person is blacklisted, so opening shows a warning toast.
        open("330900198506180074", clickType = 0)
        assertEquals("当前人员为黑名单", latestToast())
        // A duration of 1 equals Toast.LENGTH_LONG.
        assertEquals(1, ShadowToast.getLatestToast().duration)
    }

    @Test
    fun phoneAndAddressEditsCheckAndSave() {
        signIn("manager", "manager123")
        val a = open("330900199003150011")
        // The phone checks run in this order: empty, wrong length (10 digits), rejected format
        // despite 11 digits, then equal to the current number.
        edit(a, R.id.phone_cl, "", R.id.change_phone_btn)
        assertEquals("手机号不能为空", latestToast())
        edit(a, R.id.phone_cl, "1390000001", R.id.change_phone_btn)
        assertEquals("请输入正确的手机号", latestToast())
        edit(a, R.id.phone_cl, "12345678901", R.id.change_phone_btn)
        assertEquals("请输入正确的手机号", latestToast())
        edit(a, R.id.phone_cl, "13900000011", R.id.change_phone_btn)
        assertEquals("新手机号不能与原手机号相同", latestToast())
        // A valid new number closes the dialog.
        assertTrue(!edit(a, R.id.phone_cl, "13712345678", R.id.change_phone_btn).isShowing)
        idleUntil { text(a, R.id.phone_tv) == "13712345678" }
        // Blanks only count as empty for the address.
        edit(a, R.id.address_cl, "  ", R.id.change_address_btn)
        assertEquals("新地址不能为空", latestToast())
        edit(a, R.id.address_cl, "生活区D栋301室", R.id.change_address_btn)
        idleUntil { text(a, R.id.address_tv) == "生活区D栋301室" }
        val again = open("330900199003150011", clickType = 0)
        assertEquals(listOf("13712345678", "生活区D栋301室"), listOf(text(again, R.id.phone_tv), text(again, R.id.address_tv)))
        // One check record for each opening; the edits' reloads add none
        idleUntil { StandInServer.checkRecords().size >= 2 }
        Thread.sleep(300)
        assertEquals(2, StandInServer.checkRecords().size)
    }

    @Test
    fun teamRowChangesTeam() {
        signIn()
        val a = open("330900199112030053", inoutType = 2)
        assertEquals("一营一连一排二班", text(a, R.id.team_tv))
        a.findViewById<View>(R.id.team_cl).performClick()
        // The popup is set inside the wait because it appears only after the team data loads.
        var popup: android.widget.PopupWindow? = null
        idleUntil { popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow; popup != null }
        // The wheels stand on the first entry of each level: 一营一连一排一班
        popup!!.contentView.findViewById<View>(R.id.next_btn).performClick()
        idleUntil { text(a, R.id.team_tv) == "一营一连一排一班" }
        assertEquals("一营一连一排一班", text(open("330900199112030053", clickType = 0), R.id.team_tv))
    }
}
