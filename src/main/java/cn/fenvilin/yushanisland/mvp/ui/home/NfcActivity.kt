/*
 * Reads a MIFARE Classic card held to the device while this screen is in front, packs some of its
 * blocks into a Base64 string and gives it to the presenter for lookup. initNfc gets the adapter
 * and builds a pending intent that reopens this same activity as single-top. onResume and onPause
 * switch foreground dispatch on and off, so tags arrive through onNewIntent. processIntent reads
 * sectors 0 and 1, and the presenter answers through doQueryIDByNfcSuccess or doQueryIDByNfcError.
 * On success the first record's ID card number goes to UserInfoActivity, together with the address
 * taken from the launching intent.
 */
package cn.fenvilin.yushanisland.mvp.ui.home

import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.MifareClassic
import android.os.Parcelable
import android.provider.Settings
import android.util.Base64

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.bean.response.UserInfoBean
import cn.fenvilin.yushanisland.mvp.contract.NfcContract
import cn.fenvilin.yushanisland.mvp.presenter.NfcPresenter
import cn.fenvilin.yushanisland.util.MCReader
import cn.fenvilin.yushanisland.util.showToast

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.yushanisland.base.BaseActivity
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.home_activity_nfc.*

import org.jetbrains.anko.startActivity

/**
 * 读取nfc信息
 */
class NfcActivity : BaseActivity<NfcContract.NfcViewer, NfcContract.NfcPresenter>(), NfcContract.NfcViewer {

  override fun getResLayout(): Int {
    return R.layout.home_activity_nfc
  }

  override fun createPresenter(): NfcPresenter {
    return NfcPresenter()
  }

  override fun doQueryIDByNfcSuccess(t: BaseHttpResponse<UserInfoBean>?) {
    // Only the first record is used; a missing list, an empty list or a first record without
    // idcardNo all lead to the unsupported-card toast.
    if (t?.data?.records != null && t?.data?.records?.firstOrNull()?.idcardNo != null) {
      id = t?.data?.records?.firstOrNull()?.idcardNo!!
      gotoUserInfoActivity()
    } else {
      showToast("当前不支持该卡", this)
    }
  }

  override fun doQueryIDByNfcError(code: String) {
    showToast("解密失败", this)
  }

  /**
   * Comes from the create_address extra and is passed unchanged to UserInfoActivity; the screen
   * closes when it is absent.
   */
  private var address: String? = null
  /**
   * Set only in doQueryIDByNfcSuccess, just before gotoUserInfoActivity reads it.
   */
  private lateinit var id: String

  override fun initialization() {
    initNfc()

    address = intent.getStringExtra("create_address")

    if (address == null) {
      finish()
    }

    back_view.setOnClickListener {
      finish()
    }
  }

  private fun initNfc() {
    mNfcAdapter = NfcAdapter.getDefaultAdapter(this)
    if (mNfcAdapter == null) {
      //设备不支持NFC！
      showToast("设备不支持NFC功能!", this)
      finish()
    } else if (!mNfcAdapter!!.isEnabled) {
      //请在系统设置中先启用NFC功能！
      showToast("请在设置中打开NFC功能!", this)
      toSettingNfc()
    }
    // Made whenever the device has NFC, so onResume can dispatch once NFC is switched on.
    if (mNfcAdapter != null) {
      // FLAG_ACTIVITY_SINGLE_TOP makes a dispatched tag reach the running instance through
      // onNewIntent instead of starting a new copy.
      val intent = Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
    }
  }

  private fun toSettingNfc() {
    startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
  }

  override fun onResume() {
    super.onResume()
    //在onResume中绑定前台调度系统
    mNfcAdapter!!.enableForegroundDispatch(this, mPendingIntent, null, null)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    processIntent(intent)
  }

  private var mPendingIntent: PendingIntent? = null
  private var mNfcAdapter: NfcAdapter? = null

  private fun processIntent(intent: Intent) {
    val tagFromIntent = intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG)

    val mfc = MifareClassic.get(tagFromIntent as Tag)

    // Holds hex strings in read order: sector 0 blocks 1 and 2, then sector 1 blocks 0 to 2, so
    // five entries in all.
    val data = arrayListOf<String>()
    // The same six-byte Key A authenticates both sectors.
    var passWord = MCReader.hexStringToByteArray("E778EAB779AC")

    if (mfc != null) {

      try {

        mfc.connect()

        if (mfc.authenticateSectorWithKeyA(0, passWord)) {
          // 读取第0扇区，第1、2块
          var block = mfc.sectorToBlock(0)
          val data1 = mfc.readBlock(block + 1)
          val data2 = mfc.readBlock(block + 2)

          data.add(bytesToHexString(data1))
          data.add(bytesToHexString(data2))
        } else {
          showToast("读取失败", this)
          // Returning here still runs the finally block, so the tag connection is closed.
          return
        }

        if (mfc.authenticateSectorWithKeyA(1, passWord)) {
          // 读取第1扇区，第0至2块
          var block = mfc.sectorToBlock(1)
          val data1 = mfc.readBlock(block)
          val data2 = mfc.readBlock(block + 1)
          val data3 = mfc.readBlock(block + 2)

          data.add(bytesToHexString(data1))
          data.add(bytesToHexString(data2))
          data.add(bytesToHexString(data3))
        } else {
          showToast("读取失败", this)
          return
        }

        // The five hex strings become a JSON array, and the bytes of that JSON text are
        // Base64-encoded; Base64.DEFAULT wraps long output with line breaks.
        val json = Gson().toJson(data)
        Logger.i("_encryptedData====$json")
        val encode = Base64.encodeToString(json.toByteArray(), Base64.DEFAULT)
        Logger.i("base64====$encode")

        presenter.doQueryIDByNfc(encode)

      } catch (e: Exception) {
        Logger.e(e, "NFC 读卡失败")
        showToast("读取失败", this)
      } finally {
        // Runs after success, after an exception and after an early return, so the tag is always
        // released.
        mfc.close()
      }
    } else {
      //当前不支持该卡
      showToast("当前不支持该卡", this)
    }
  }

  private fun gotoUserInfoActivity() {
    startActivity<UserInfoActivity>(
        "card_id" to id,
        "create_address" to address)
  }

  override fun onPause() {
    super.onPause()
    //在OnPause中取消前台调度系统
    if (mNfcAdapter != null)
      // Dispatch must be turned off before the activity leaves the foreground; onResume turns it
      // on again.
      mNfcAdapter!!.disableForegroundDispatch(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    mNfcAdapter = null
  }

  /**
   * Writes each byte as two uppercase hex digits, high nibble first. For example, byte -1 masked
   * with 0xff is 255, which gives "F" then "F". A 16-byte block gives 32 characters.
   */
  private fun bytesToHexString(inarray: ByteArray): String {
    var i: Int
    var j: Int
    val hex =
      arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F")
    var out = ""

    j = 0
    while (j < inarray.size) {
      i = inarray[j].toInt() and 0xff
      out += hex[i shr 4 and 0x0F]
      out += hex[i and 0x0F]
      j++
    }

    return out
  }
}
