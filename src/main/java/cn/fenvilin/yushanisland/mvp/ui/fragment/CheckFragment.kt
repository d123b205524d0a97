/*
 * Drives a check-in screen: the user scans a company QR code to fill the address field, then
 * either scans a person's code or opens the NFC screen, and both of those need that field to be
 * non-empty. Each scan button first asks RxPermissions for the camera, then starts CaptureActivity
 * for a result. onActivityResult routes the decoded text by request code to the presenter, and the
 * viewer callbacks getCompanySuccess and getUserIDSuccess take up the lookup results. The address
 * and userID fields carry state between these steps, and address is read again from et_company
 * before each use. Wave animations start in init and are cleared in onDestroy.
 */
package cn.fenvilin.yushanisland.mvp.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.app.Api
import cn.fenvilin.yushanisland.bean.response.CompanyBean
import cn.fenvilin.yushanisland.mvp.contract.CheckContract
import cn.fenvilin.yushanisland.mvp.presenter.CheckPresenter
import cn.fenvilin.yushanisland.mvp.ui.home.NfcActivity
import cn.fenvilin.yushanisland.mvp.ui.home.UserInfoActivity
import cn.fenvilin.yushanisland.util.showToast

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.yushanisland.base.BaseFragment
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uuzuche.lib_zxing.activity.CaptureActivity
import com.uuzuche.lib_zxing.activity.CodeUtils

import kotlinx.android.synthetic.main.fragment_check.*

class CheckFragment : BaseFragment<CheckContract.CheckViewer, CheckContract.CheckPresenter>(),
    CheckContract.CheckViewer {

    companion object {
        fun newInstance(): CheckFragment =
            CheckFragment()
    }


    // Holds the last address read from et_company or returned by the company lookup. Every path
    // that passes it on reads the field again first, so the text on screen wins.
    private var address: String? = null
    // Set only by getUserIDSuccess, and sent as card_id to UserInfoActivity.
    private var userID: String? = null
    private lateinit var rxPermissions: RxPermissions
    override fun getResLayout(): Int = R.layout.fragment_check


    override fun init(view: View, savedInstanceState: Bundle?) {
        // Created in init, before initView installs the click listeners that call request on it.
        rxPermissions = RxPermissions(this)
        setAnim1()
        setAnim2()
        initView()
    }

    private fun initView() {
        //扫码
        vw_scanning.setOnClickListener {
            // If camera permission is denied the subscriber gets false and no scan screen opens.
            rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted)
                        gotoScanUser()
                }
        }
        //点击进入摄像头
        scan_cl.setOnClickListener {
            rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted)
                        gotoScanCompany()
                }
        }

        //nfc
        //进入nfc
        nfc_view.setOnClickListener {
            // The trimmed address must be non-empty before NFC starts. It is handed over under
            // create_address, the same key gotoUserInfoActivity uses.
            address = et_company.text.toString().trim()
            if (address.isNullOrEmpty()) showToast("请先扫描地址", requireContext())
            else {
                val intent = Intent(activity, NfcActivity::class.java)
                intent.putExtra("create_address", address)
                startActivity(intent)
            }
        }
    }

    /**
     * 扫描身份证
     */
    fun gotoScanUser() {
        // A person can only be scanned once an address is in the field. Request code scanningCode_1
        // sends the result to the user-ID branch of onActivityResult.
        address = et_company.text.toString().trim()
        if (address.isNullOrEmpty()) showToast("请先扫描地址", requireContext())
        else
            startActivityForResult(
                Intent(activity, CaptureActivity::class.java),
                Api.scanningCode_1
            )
    }

    /**
     * 进行扫描二维码
     */
    fun gotoScanCompany() {
        // Request code scanningCode_2 sends the result to the company branch, which fills
        // et_company.
        startActivityForResult(Intent(activity, CaptureActivity::class.java), Api.scanningCode_2)
    }

    /**
     * 设置动画
     */
    private fun setAnim1() {
        // The first ring grows from 1.0x to 1.4x about its centre while fading from full to half
        // opacity. setAnim2 starts at 1.4x and 0.5, so the two rings together read as one wave
        // that runs from 1.0x to 1.8x and fades down to 0.1.
        val waveAnimationSet = AnimationSet(true)
        val scaleAnimation = ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        val alphaAnimation = AlphaAnimation(1.0f, 0.5f)
        scaleAnimation.duration = 800
        scaleAnimation.repeatCount = Animation.INFINITE
        alphaAnimation.repeatCount = Animation.INFINITE
        // The set's 800 ms duration is applied to its children, which gives the alpha animation
        // its length because it sets none of its own.
        waveAnimationSet.duration = 800
        waveAnimationSet.addAnimation(scaleAnimation)
        waveAnimationSet.addAnimation(alphaAnimation)
        // One set instance drives both views, so the scan ring and the NFC ring pulse in step.
        iv_wave_1.startAnimation(waveAnimationSet)
        nfc_wave2_iv.startAnimation(waveAnimationSet)
    }

    private fun setAnim2() {
        val waveAnimationSet2 = AnimationSet(true)
        val scaleAnimation2 = ScaleAnimation(1.4f, 1.8f, 1.4f, 1.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        val alphaAnimation2 = AlphaAnimation(0.5f, 0.1f)
        scaleAnimation2.duration = 800
        scaleAnimation2.repeatCount = Animation.INFINITE
        alphaAnimation2.repeatCount = Animation.INFINITE
        waveAnimationSet2.duration = 800
        waveAnimationSet2.addAnimation(scaleAnimation2)
        waveAnimationSet2.addAnimation(alphaAnimation2)
        iv_wave_2.startAnimation(waveAnimationSet2)
        nfc_wave3_iv.startAnimation(waveAnimationSet2)

    }

    override fun createPresenter(): CheckPresenter = CheckPresenter()

    override fun getCompanySuccess(data: BaseHttpResponse<CompanyBean>) {
        // A missing payload leaves address null and clears the field. The user must then scan a
        // company again before scanning a person or opening NFC.
        address = data.data?.companyAddress
        et_company.setText(address)
    }

    override fun getUserIDSuccess(data: BaseHttpResponse<String>) {
        userID = data.data
        // An empty or missing ID stops here with a toast, and the user screen is not opened.
        if (userID.isNullOrEmpty()) {
            showToast("请扫描正确二维码", requireContext())
        } else {
            gotoUserInfoActivity()
        }

    }


    /**
     * 跳转到用户身份界面
     */
    private fun gotoUserInfoActivity() {
        // Reads the field again instead of trusting the address property, so the value sent
        // matches what is shown.
        address = et_company.text.toString().trim()
        startActivity(Intent(activity, UserInfoActivity::class.java).apply {
            putExtra("card_id", userID)
            putExtra("create_address", address)
        })

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled capture results are dropped before the request code is examined.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            Api.scanningCode_1 -> {
                if (data != null) {
                    val bundle = data.extras
                    // Without extras there is no result type to read, so the method stops.
                    if (bundle == null) return
                    // RESULT_SUCCESS is a decoded code and RESULT_FAILED a decode failure. An
                    // absent key reads as 0, and any other value is ignored.
                    if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                        val result = bundle.getString(CodeUtils.RESULT_STRING)

                        Logger.i("扫描结果====$result")
                        if (result.isNullOrEmpty()) {
                            showToast("二维码没有数据", requireContext())
                        } else {
                            // The decoded text goes to the presenter for the user lookup, and
                            // getUserIDSuccess receives its outcome.
                            presenter.getUserID(result)
                        }

                    } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                        showToast("解析二维码失败", requireContext())
                    }
                }

            }

            // Decodes the result the same way as the scanningCode_1 branch, but sends the text to
            // getCompany, whose outcome reaches getCompanySuccess and fills et_company.
            Api.scanningCode_2 -> {
                if (data != null) {
                    val bundle = data.extras
                    if (bundle == null) return
                    if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                        val result = bundle.getString(CodeUtils.RESULT_STRING)

                        Logger.i("扫描结果====$result")
                        if (result.isNullOrEmpty()) {
                            showToast("二维码没有数据", requireContext())
                        } else {
                            presenter.getCompany(result)
                        }

                    } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                        showToast("解析二维码失败", requireContext())
                    }
                }

            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe calls are used because the synthetic view lookups go through the fragment's view,
        // which may already be gone by onDestroy.
        iv_wave_1?.clearAnimation()
        iv_wave_2?.clearAnimation()
        nfc_wave2_iv?.clearAnimation()
        nfc_wave3_iv?.clearAnimation()
    }
}
