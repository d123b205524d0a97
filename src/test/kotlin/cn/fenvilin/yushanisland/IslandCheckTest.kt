/*
 * Robolectric tests that drive the island check screens and the NFC card lookup through their real
 * views. Each test signs in, opens CheckActivity or hosts CheckFragment, taps buttons, and answers
 * every camera launch with a crafted CaptureActivity result. In one test the answer comes instead
 * from a real decode of a generated QR image. The screens accept a person only after an address,
 * so the tests scan in that order and read the address back from et_company. The NFC tests hand
 * NfcActivity a simulated MIFARE Classic tag whose service is a dynamic proxy, then check the
 * commands it received and the UserInfoActivity intent that follows.
 */
package cn.fenvilin.yushanisland

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.nfc.INfcTag
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.TransceiveResult
import android.nfc.tech.NfcA
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.fenvilin.yushanisland.mvp.ui.MainActivity
import cn.fenvilin.yushanisland.mvp.ui.fragment.CheckFragment
import cn.fenvilin.yushanisland.mvp.ui.home.CheckActivity
import cn.fenvilin.yushanisland.mvp.ui.home.NfcActivity
import cn.fenvilin.yushanisland.mvp.ui.home.UserInfoActivity
import com.fenvilin.wisdompark.util.SPUtil
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.uuzuche.lib_zxing.activity.CaptureActivity
import com.uuzuche.lib_zxing.activity.CodeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowView
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Proxy

/** Jobs 16 and 17: the island check (CheckActivity, CheckFragment) and the NFC card lookup (NfcActivity). */
@RunWith(RobolectricTestRunner::class)
class IslandCheckTest {
    /**
     * A getter, evaluated on every access, so it always returns RuntimeEnvironment's current
     * application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Before every test: camera permission is granted and the NFC feature is declared to the
     * package manager, since the scan buttons and the NFC adapter lookups below depend on both.
     */
    @Before
    fun setUp() {
        StandIn.ensure()
        // The check screens' wave animations repeat forever; Robolectric's own stepping of view
        // animations would never let the looper go idle, the framework's (on drawing) does.
        ShadowView.setUseRealViewAnimations(true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
    }

    /**
     * The animation switch is set through a static ShadowView call, so it is turned off again
     * after each test.
     */
    @After
    fun tearDown() = ShadowView.setUseRealViewAnimations(false)

    /** The result CaptureActivity gives for a decoded code ([text]) or a failed decode (null). */
    private fun scan(text: String?) = Intent().putExtras(Bundle().apply {
        // A null text becomes RESULT_FAILED with no string. An empty text is still RESULT_SUCCESS,
        // which lets the tests tell the decode-failed toast apart from the no-data toast.
        putInt(CodeUtils.RESULT_TYPE, if (text == null) CodeUtils.RESULT_FAILED else CodeUtils.RESULT_SUCCESS)
        text?.let { putString(CodeUtils.RESULT_STRING, it) }
    })

    /** Taps [id] of [a] (the camera opens) and answers the camera with [result]. */
    private fun tapAndScan(a: Activity, root: View, id: Int, result: Intent) {
        // The click must start CaptureActivity for a result. receiveResult answers with the very
        // intent that was started, so the request code matches the one the screen waits for.
        root.findViewById<View>(id).performClick()
        val camera = shadowOf(a).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, camera.intent.component!!.className)
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, result)
    }

    /**
     * The lambda pulls started intents until one targets cls and keeps the last one pulled, so the
     * intent returned is the one that met the condition. Intents for other classes pulled on the
     * way are dropped from the queue.
     */
    private fun next(a: Activity, cls: Class<*>): Intent {
        var next: Intent? = null
        idleUntil { next = shadowOf(a).nextStartedActivity; next?.component?.className == cls.name }
        return next!!
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * inout_type must be in SPUtil before the activity is built. The tests expect 1, 2 and 3 to
     * give the titles 离岛核查, 在岛核查 and 打卡.
     */
    private fun openCheck(inoutType: Int): CheckActivity {
        SPUtil.put("inout_type", inoutType)
        return Robolectric.buildActivity(CheckActivity::class.java).setup().get()
    }

    /**
     * Depth-first search, in child order, for the first TextView whose text equals text exactly.
     * The lazy sequence stops at the first match and yields null when nothing matches.
     */
    private fun viewWithText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { viewWithText(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** A QR code of [text] drawn with zxing core and saved as PNG, as the camera would see it. */
    private fun qrImage(text: String): Uri {
        // Every true cell of the 240 by 240 matrix is painted black and every false one white. The
        // bitmap is then written as a PNG into a temporary file.
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val bmp = Bitmap.createBitmap(m.width, m.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until m.width) for (y in 0 until m.height) bmp.setPixel(x, y, if (m[x, y]) Color.BLACK else Color.WHITE)
        val file = File.createTempFile("qrcode", ".png")
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * Native graphics mode makes bitmaps hold real pixels, which qrImage needs to draw the code
     * and CaptureActivity needs to decode it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun checkFromHomeMenuScansAddressThenPerson() {
        val main = Robolectric.buildActivity(MainActivity::class.java, signIn()).setup().get()
        // The home menu fills in asynchronously after sign-in, so the label is awaited before it
        // is searched for.
        idleUntil { viewWithText(main.window.decorView, "进岛核查") != null }
        // The label itself may have no click listener, so the walk climbs its parents to the first
        // view that has one.
        generateSequence(viewWithText(main.window.decorView, "进岛核查")) { it.parent as? View }
            .first { it.hasOnClickListeners() }.performClick()
        val check = Robolectric.buildActivity(CheckActivity::class.java, next(main, CheckActivity::class.java)).setup().get()
        assertEquals("进岛核查", text(check, R.id.title_tv))
        val root = check.window.decorView
        // Scanning a person before any address is refused at once with a toast.
        root.findViewById<View>(R.id.vw_scanning).performClick()
        assertEquals("请先扫描地址", latestToast())
        // The address code through the camera stand-in itself, on a generated QR image
        root.findViewById<View>(R.id.scan_cl).performClick()
        val camera = shadowOf(check).nextStartedActivityForResult
        // The camera's own intent, given the PNG as its data, runs a real CaptureActivity. Its
        // result code and intent are then handed back to the check screen as the camera's answer.
        val shot = Robolectric.buildActivity(CaptureActivity::class.java, Intent(camera.intent).setData(qrImage("QR-A-0001"))).setup().get()
        shadowOf(check).receiveResult(camera.intent, shadowOf(shot).resultCode, shadowOf(shot).resultIntent)
        // The address name arrives asynchronously, hence the wait before the person scan.
        idleUntil { text(check, R.id.et_company) == "一号码头进岛检查站" }
        tapAndScan(check, root, R.id.vw_scanning, scan("QR-P-0001"))
        // The person code must open UserInfoActivity with that person's card id and the scanned
        // address as create_address.
        val user = next(check, UserInfoActivity::class.java)
        assertEquals("330900199003150011", user.getStringExtra("card_id"))
        assertEquals("一号码头进岛检查站", user.getStringExtra("create_address"))
    }

    @Test
    fun checkTitlesAndScanErrors() {
        signIn()
        assertEquals("离岛核查", text(openCheck(1), R.id.title_tv))
        assertEquals("打卡", text(openCheck(3), R.id.title_tv))
        val check = openCheck(2)
        assertEquals("在岛核查", text(check, R.id.title_tv))
        val root = check.window.decorView
        // The NFC button is refused, like the person scan, until an address has been scanned.
        root.findViewById<View>(R.id.nfc_view).performClick()
        assertEquals("请先扫描地址", latestToast())
        // A failed decode and an empty decode each show their toast straight away, with no wait.
        tapAndScan(check, root, R.id.scan_cl, scan(null))
        assertEquals("解析二维码失败", latestToast())
        tapAndScan(check, root, R.id.scan_cl, scan(""))
        assertEquals("二维码没有数据", latestToast())
        // A code the stand-in does not know leaves the address empty, so persons stay refused
        tapAndScan(check, root, R.id.scan_cl, scan("QR-X-9999"))
        idleUntil { latestToast() == "无效的地址二维码" }
        root.findViewById<View>(R.id.vw_scanning).performClick()
        assertEquals("请先扫描地址", latestToast())
        tapAndScan(check, root, R.id.scan_cl, scan("QR-A-0003"))
        idleUntil { text(check, R.id.et_company) == "生活区在岛巡查点" }
        tapAndScan(check, root, R.id.vw_scanning, scan(null))
        assertEquals("解析二维码失败", latestToast())
        tapAndScan(check, root, R.id.vw_scanning, scan(""))
        assertEquals("二维码没有数据", latestToast())
        // An address code offered to the person scan is refused once the lookup answers.
        tapAndScan(check, root, R.id.vw_scanning, scan("QR-A-0001"))
        idleUntil { latestToast() == "无效的人员二维码" }
    }

    @Test
    fun checkFragmentInPlainActivity() {
        signIn()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, so its views are in the decor view before the
        // first click.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CheckFragment.newInstance()).commitNow()
        val root = host.window.decorView
        root.findViewById<View>(R.id.vw_scanning).performClick()
        assertEquals("请先扫描地址", latestToast())
        // The test expects the fragment's camera launch and its result to pass through the host
        // activity's queue.
        tapAndScan(host, root, R.id.scan_cl, scan("QR-A-0002"))
        idleUntil { text(host, R.id.et_company) == "二号码头离岛检查站" }
        tapAndScan(host, root, R.id.vw_scanning, scan(""))
        assertEquals("二维码没有数据", latestToast())
        tapAndScan(host, root, R.id.vw_scanning, scan("QR-P-0002"))
        val user = next(host, UserInfoActivity::class.java)
        assertEquals("330900198807220032", user.getStringExtra("card_id"))
        assertEquals("二号码头离岛检查站", user.getStringExtra("create_address"))
        // The NFC button passes the same scanned address on to NfcActivity.
        root.findViewById<View>(R.id.nfc_view).performClick()
        assertEquals("二号码头离岛检查站", next(host, NfcActivity::class.java).getStringExtra("create_address"))
    }

    /** A MIFARE Classic card as the NFC service answers for it ([text] in block 1); [log] keeps the commands. */
    private class Card(text: String, private val key: String = "E778EAB779AC") {
        /**
         * Only block 1 holds data: the text's bytes cut or zero-padded to 16, the size of a MIFARE
         * Classic block. Every other block reads as 16 zero bytes.
         */
        private val blocks = mapOf(1 to text.toByteArray().copyOf(16))
        /**
         * Each auth or read command appends its kind and block number, in call order.
         */
        val log = mutableListOf<String>()

        /**
         * Builds a Tag with the tech list 1 and 8, the TagTechnology values for NfcA and
         * MifareClassic, each with its own extras bundle.
         */
        fun tag(): Tag {
            // Presence checks succeed, connect and getTimeout return 0, and transceive takes its
            // data from the second argument. Any other service method throws with the method's
            // name.
            val service = Proxy.newProxyInstance(INfcTag::class.java.classLoader, arrayOf(INfcTag::class.java)) { _, m, args ->
                when (m.name) {
                    "isTagUpToDate", "isPresent" -> true
                    "connect", "getTimeout" -> 0
                    "getMaxTransceiveLength" -> 253
                    "transceive" -> transceive(args[1] as ByteArray)
                    else -> error("unexpected ${m.name}")
                }
            } as INfcTag
            // SAK 0x08 is the value from which MifareClassic identifies a Classic 1K card.
            val nfcA = Bundle().apply { putShort(NfcA.EXTRA_SAK, 0x08); putByteArray(NfcA.EXTRA_ATQA, byteArrayOf(4, 0)) }
            // Robolectric's connect() only flags itself connected; the tag notes it as the framework's would
            return Tag(byteArrayOf(1, 2, 3, 4), intArrayOf(1, 8), arrayOf(nfcA, Bundle()), 1, 0L, service)
                .apply { setConnectedTechnology(8) }
        }

        /**
         * Dispatches on the first byte as MIFARE Classic defines it: 0x60 authenticates with key
         * A, 0x30 reads a block, and anything else fails with no data.
         */
        private fun transceive(cmd: ByteArray): TransceiveResult = when (cmd[0].toInt()) {
            0x60 -> {
                log += "auth ${cmd[1]}"
                // Bytes 6 to 11 are the six key bytes, following the opcode, the block and four
                // UID bytes. They are compared as upper-case hex with key.
                val ok = cmd.copyOfRange(6, 12).joinToString("") { "%02X".format(it) } == key
                TransceiveResult(if (ok) TransceiveResult.RESULT_SUCCESS else TransceiveResult.RESULT_FAILURE, ByteArray(0))
            }
            0x30 -> {
                log += "read ${cmd[1]}"
                // cmd[1] is the block index.
                TransceiveResult(TransceiveResult.RESULT_SUCCESS, blocks[cmd[1].toInt()] ?: ByteArray(16))
            }
            else -> TransceiveResult(TransceiveResult.RESULT_FAILURE, null)
        }
    }

    /** NfcActivity's intent from the check screen's NFC button, an address scanned. */
    private fun nfcIntent(): Intent {
        // Uses inout_type 0 and waits only for some address text, then returns the intent the NFC
        // button starts, carrying create_address.
        val check = openCheck(0)
        tapAndScan(check, check.window.decorView, R.id.scan_cl, scan("QR-A-0001"))
        idleUntil { text(check, R.id.et_company).isNotEmpty() }
        check.findViewById<View>(R.id.nfc_view).performClick()
        return next(check, NfcActivity::class.java)
    }

    @Test
    fun nfcKnownCardOpensPersonRecord() {
        signIn()
        // The adapter is enabled before setup; the next test shows a disabled adapter sending the
        // user to the NFC settings.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        val nfc = Robolectric.buildActivity(NfcActivity::class.java, nfcIntent()).setup()
        val card = Card("NFC0000000000001")
        // newIntent with EXTRA_TAG hands the card over as a tag discovered while the screen is in
        // front.
        nfc.newIntent(Intent().putExtra(NfcAdapter.EXTRA_TAG, card.tag()))
        // Sector 0 blocks 1-2, then sector 1 blocks 0-2 (blocks 4-6), all with key A
        assertEquals(listOf("auth 0", "read 1", "read 2", "auth 4", "read 4", "read 5", "read 6"), card.log)
        val user = next(nfc.get(), UserInfoActivity::class.java)
        assertEquals("330900199003150011", user.getStringExtra("card_id"))
        assertEquals("一号码头进岛检查站", user.getStringExtra("create_address"))
    }

    @Test
    fun nfcMissingOffUnknownAndUndecryptable() {
        signIn()
        // The hardware flag is set through a static ShadowNfcAdapter call. It is false only for
        // the first screen and is restored before the second.
        ShadowNfcAdapter.setNfcHardwareExists(false)
        // create() alone is enough to see the toast and the screen finishing.
        val none = Robolectric.buildActivity(NfcActivity::class.java, Intent().putExtra("create_address", "a")).create().get()
        assertEquals("设备不支持NFC功能!", latestToast())
        assertTrue(none.isFinishing)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        val off = Robolectric.buildActivity(NfcActivity::class.java, Intent().putExtra("create_address", "a")).setup().get()
        assertEquals("请在设置中打开NFC功能!", latestToast())
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(off).nextStartedActivity.action)
        assertTrue(shadowOf(NfcAdapter.getDefaultAdapter(app)).intent != null) // dispatch to itself, NFC off or on
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        val nfc = Robolectric.buildActivity(NfcActivity::class.java, nfcIntent()).setup()
        // With the wrong key, nothing is read after the failed first authentication, and a
        // read-failure toast appears.
        val wrongKey = Card("NFC0000000000001", key = "FFFFFFFFFFFF")
        nfc.newIntent(Intent().putExtra(NfcAdapter.EXTRA_TAG, wrongKey.tag()))
        assertEquals("读取失败", latestToast())
        assertEquals(listOf("auth 0"), wrongKey.log)
        nfc.newIntent(Intent().putExtra(NfcAdapter.EXTRA_TAG, Card("NFC9999999999999").tag()))
        idleUntil { latestToast() == "当前不支持该卡" }
        // Calling the presenter directly with text that no card holds reaches the decryption error
        // path.
        nfc.get().presenter.doQueryIDByNfc("not a card")
        idleUntil { latestToast() == "解密失败" }
        // The sequence drains the started-activity queue until it yields null. None of the three
        // failures may have opened UserInfoActivity.
        assertTrue(generateSequence { shadowOf(nfc.get()).nextStartedActivity }
            .none { it.component?.className == UserInfoActivity::class.java.name })
    }
}
