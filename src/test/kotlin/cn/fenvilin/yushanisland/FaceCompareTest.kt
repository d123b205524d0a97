/*
 * Robolectric tests of the face compare screen. The screen is opened with an inOut extra, given a
 * check address from a dialog and a photo from a content picker. Its compare button then sends the
 * address and photo to StandInServer. Each test signs in the worker and waits for the progress
 * dialog to close. It then drives the address, the photo and the compare button in that order, and
 * reads the result texts and the server's check records.
 */
package cn.fenvilin.yushanisland

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.fenvilin.yushanisland.ui.FaceCompareActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer
import java.io.File

/** Issue 8, job 4: face compare against the stand-in's face library. */
@RunWith(RobolectricTestRunner::class)
class FaceCompareTest {
    @Before
    fun setUp() = StandIn.ensure()


    /** Opens the screen with the given `inOut` extra (none for null) and waits for the address list. */
    private fun open(inOut: Int?): FaceCompareActivity {
        signIn("worker", "worker123")
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), FaceCompareActivity::class.java)
        inOut?.let { intent.putExtra("inOut", it) }
        val screen = Robolectric.buildActivity(FaceCompareActivity::class.java, intent).setup().get()
        // Runs queued main-thread work first. The wait then needs a ProgressDialog that exists and
        // is hidden: a missing dialog or another dialog type gives null, not false, and keeps it
        // waiting.
        shadowOf(Looper.getMainLooper()).idle()
        idleUntil { (ShadowDialog.getLatestDialog() as? ProgressDialog)?.isShowing == false }
        return screen
    }

    /** Opens the address picker, checks what it offers and confirms the item at [index]. */
    private fun chooseAddress(screen: Activity, index: Int): List<String> {
        screen.findViewById<View>(R.id.tv_activity_face_compare_address).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val adapter = dialog.listView.adapter
        // The offered labels are read before the choice, so the caller can check the whole list.
        val offered = (0 until adapter.count).map { adapter.getItem(it).toString() }
        // The item is selected and then confirmed with the positive button; the helper returns
        // only after the dialog has closed.
        shadowOf(dialog).clickOnItem(index)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { !dialog.isShowing }
        return offered
    }

    /** Answers the picker the screen started (through [opener]) with [photo]. */
    private fun pickPhoto(screen: Activity, opener: Int, photo: File) {
        screen.findViewById<View>(opener).performClick()
        val started = shadowOf(screen).nextStartedActivityForResult
        // Both openers must start a content picker. The answer is a file URI to an image in the
        // repository, resolved from the working directory by absoluteFile.
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
    }

    private fun compare(screen: Activity) = screen.findViewById<View>(R.id.iv_activity_face_compare_result_bt).performClick()
    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()
    private val result get() = R.id.ll_activity_face_compare_result_container

    @Test
    fun knownFaceFromTheAlbumPasses() {
        val screen = open(FaceCompareActivity.InOutType.OUT_ISLAND.type)
        // Index 1 picks the second address, which the address view then shows.
        assertEquals(listOf("一号码头进岛检查站", "二号码头离岛检查站", "生活区在岛巡查点"), chooseAddress(screen, 1))
        assertEquals("二号码头离岛检查站", text(screen, R.id.tv_activity_face_compare_address))

        pickPhoto(screen, R.id.tv_title_bar_right_text, File("stubs/server/faces/p001.png").absoluteFile)
        val photo = screen.findViewById<ImageView>(R.id.tv_activity_face_compare_photo)
        // The image reaches the photo view after the result call returns, so the wait lasts until
        // the ImageView has a drawable.
        idleUntil { photo.drawable != null }

        compare(screen)
        idleUntil { screen.findViewById<View>(result).visibility == View.VISIBLE }
        assertEquals("比对通过", text(screen, R.id.tv_activity_face_compare_result))
        assertEquals("李明海港建设工程有限公司", text(screen, R.id.tv_activity_face_compare_result_desc))
        // Exactly one check record is saved, carrying the person's name, the chosen address, an
        // inoutType of 2 and the source face.
        val record = StandInServer.checkRecords().single()
        assertEquals(listOf("李明", "二号码头离岛检查站", 2, "face"), listOf(record.name, record.createAddress, record.inoutType, record.source))
    }

    @Test
    fun missingAddressOrPhotoAndAnUnknownFace() {
        val screen = open(FaceCompareActivity.InOutType.IN_ISLAND.type)
        // The address is checked before the photo. With neither chosen, the toast asks for the
        // address; with only an address, it asks for a photo.
        compare(screen)
        assertEquals("请先选择核查地址", toast())
        chooseAddress(screen, 0)
        compare(screen)
        assertEquals("请获取人像", toast())

        // An image with no known face gets a failed verdict shown in the result area.
        pickPhoto(screen, R.id.iv_activity_face_compare_open_camera, File("stubs/server/images/banner1.png").absoluteFile)
        compare(screen)
        idleUntil { screen.findViewById<View>(result).visibility == View.VISIBLE }
        assertEquals("比对失败", text(screen, R.id.tv_activity_face_compare_result))
        assertEquals("陌生人比对不成功", text(screen, R.id.tv_activity_face_compare_result_desc))

        // A new photo hides the last verdict.
        pickPhoto(screen, R.id.iv_activity_face_compare_open_camera, File("stubs/server/faces/p001.png").absoluteFile)
        // No idling follows the picker's answer here, so the verdict is hidden while that answer
        // is being handled.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(result).visibility)
    }

    @Test
    fun inOutOutsideOneToThreeIsNotSent() {
        // An inOut of 4 lies outside 1 to 3. The compare click is turned down with a toast; after
        // idling, the result stays hidden and no check record exists, so nothing reached the
        // server.
        val screen = open(4)
        chooseAddress(screen, 0)
        pickPhoto(screen, R.id.iv_activity_face_compare_open_camera, File("stubs/server/faces/p001.png").absoluteFile)
        compare(screen)
        assertEquals("数据不匹配", toast())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.INVISIBLE, screen.findViewById<View>(result).visibility)
        assertEquals(0, StandInServer.checkRecords().size)
        assertFalse(screen.isFinishing)
    }
}
