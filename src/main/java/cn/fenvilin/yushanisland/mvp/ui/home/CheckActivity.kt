/*
 * Runs a check screen where the user first scans a company QR code and then checks in a person by
 * QR scan or NFC. Tapping the company panel asks for camera permission and opens the scanner. A
 * non-empty result goes to the presenter, whose company reply sets address. Until address is
 * non-empty, the user scan and NFC entries only show a toast. A user scan goes to the presenter,
 * and a non-empty id opens UserInfoActivity with the id and address. Two request codes let
 * onActivityResult tell the scans apart, and pulsing wave animations run from initialization until
 * onDestroy.
 */
package cn.fenvilin.yushanisland.mvp.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.app.Api
import cn.fenvilin.yushanisland.bean.response.CompanyBean
import cn.fenvilin.yushanisland.mvp.contract.CheckContract
import cn.fenvilin.yushanisland.mvp.presenter.CheckPresenter
import cn.fenvilin.yushanisland.util.showToast

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.wisdompark.util.SPUtil
import com.fenvilin.yushanisland.base.BaseActivity
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uuzuche.lib_zxing.activity.CaptureActivity
import com.uuzuche.lib_zxing.activity.CodeUtils

import kotlinx.android.synthetic.main.activity_verification.*

import org.jetbrains.anko.startActivity

class CheckActivity : BaseActivity<CheckContract.CheckViewer, CheckContract.CheckPresenter>(), CheckContract.CheckViewer{

    /**
     * Read from SPUtil in initData; null or any value other than 0, 1 or 2 falls to the else title
     * in initView.
     */
    private var inoutType: Int? = null
    private lateinit var rxPermissions: RxPermissions
    /**
     * Set only by getUserIDSuccess and read by gotoUserInfoActivity, so it always holds the id
     * from the latest user scan.
     */
    private var userID: String? = null
    /**
     * Stays null until getCompanySuccess sets it, and while null or empty it blocks the user scan
     * and NFC click handlers.
     */
    private var address: String? = null


    override fun getResLayout(): Int {
        return R.layout.activity_verification
    }

    /**
     * initData must run before initView. The when in initView reads inoutType, and the click
     * listeners use the lateinit rxPermissions, which would throw if it were read before
     * assignment.
     */
    override fun initialization() {
        initData()
        setAnim1()
        setAnim2()
        initView()
    }


    private fun initData() {
        inoutType = SPUtil.getInt("inout_type")
        rxPermissions = RxPermissions(this)

    }


    private fun initView() {
        when (inoutType) {
            0 -> {
                title_tv.text = "进岛核查"
            }
            1 -> {
                title_tv.text = "离岛核查"
            }
            2 -> {
                title_tv.text = "在岛核查"
            }
            else -> {
                title_tv.text = "打卡"
            }
        }
        // Turning off focus and enabling makes the company field display-only, so its text changes
        // only through getCompanySuccess.
        et_company.isFocusableInTouchMode = false
        et_company.isFocusable = false
        et_company.isEnabled = false

        back_view.setOnClickListener {
            gotoBack()
        }
        vw_scanning.setOnClickListener {
            if (address.isNullOrEmpty()) {
                showToast("请先扫描地址", this)
            } else {
                // The permission request emits true when granted; on denial the subscriber does
                // nothing and no message is shown.
                rxPermissions.request(Manifest.permission.CAMERA).subscribe {
                    if (it)
                        gotoScanUser()
                }
            }

        }
        scan_cl.setOnClickListener {
            rxPermissions.request(Manifest.permission.CAMERA).subscribe {
                if (it)
                    gotoScanCompany()
            }
        }
        nfc_view.setOnClickListener {
            if (address.isNullOrEmpty()) {
                showToast("请先扫描地址", this)
            } else {

                // NfcActivity gets the company address under the same create_address key that
                // gotoUserInfoActivity uses.
                startActivity<NfcActivity>("create_address" to address)

            }
        }
    }

    private fun gotoScanUser() {
        // Request code scanningCode_1 tells onActivityResult that this scan is a user code.
        startActivityForResult(Intent(this@CheckActivity, CaptureActivity::class.java), Api.scanningCode_1)
    }

    private fun gotoScanCompany() {
        // Request code scanningCode_2 tells onActivityResult that this scan is a company code.
        startActivityForResult(Intent(this@CheckActivity, CaptureActivity::class.java), Api.scanningCode_2)
    }

    private fun gotoBack() {
        finish()
    }

    private fun setAnim1() {
        // An INFINITE repeat count loops forever, so the pulse runs until onDestroy clears it.
        val animationSet: AnimationSet = AnimationSet(true)
        val scaleAnimation = ScaleAnimation(
            1.0f,
            1.4f,
            1.0f,
            1.4f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        val alphaAnimation = AlphaAnimation(1.0f, 0.5f)
        scaleAnimation.duration = 800
        scaleAnimation.repeatCount = Animation.INFINITE
        alphaAnimation.repeatCount = Animation.INFINITE
        animationSet.duration = 800
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(alphaAnimation)
        // One AnimationSet instance is started on two views, so both pulse in step.
        iv_wave_1.startAnimation(animationSet)
        nfc_wave2_iv.startAnimation(animationSet)
    }

    /**
     * Picks up scale and alpha where setAnim1 ends: 1.4 to 1.8 and 0.5 to 0.1 against 1.0 to 1.4
     * and 1.0 to 0.5, with the same 800 ms. The outer rings thus continue the inner pulse, and
     * again one set drives two views.
     */
    private fun setAnim2() {
        val animationSet: AnimationSet = AnimationSet(true)
        val scaleAnimation = ScaleAnimation(
            1.4f,
            1.8f,
            1.4f,
            1.8f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        val alphaAnimation = AlphaAnimation(0.5f, 0.1f)
        scaleAnimation.duration = 800
        scaleAnimation.repeatCount = Animation.INFINITE
        alphaAnimation.repeatCount = Animation.INFINITE
        animationSet.duration = 800
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(alphaAnimation)
        iv_wave_2.startAnimation(animationSet)
        nfc_wave3_iv.startAnimation(animationSet)
    }

    override fun createPresenter(): CheckContract.CheckPresenter {
        return CheckPresenter()
    }

    /**
     * If the response has no data, address becomes null and the field is cleared, which keeps user
     * scan and NFC blocked.
     */
    override fun getCompanySuccess(data: BaseHttpResponse<CompanyBean>) {
        address = data.data?.companyAddress
        et_company.setText(address)
    }

    /**
     * A null or empty id only shows a toast; navigation happens only for a non-empty id.
     */
    override fun getUserIDSuccess(data: BaseHttpResponse<String>) {
        userID = data.data

        if (userID.isNullOrEmpty()) {
            showToast("请扫描正确二维码", this)

        } else {
            gotoUserInfoActivity()
        }

    }

    private fun gotoUserInfoActivity() {
        val intent = Intent(this, UserInfoActivity::class.java)
        intent.putExtra("card_id", userID)
        intent.putExtra("create_address", address)
        startActivity(intent)
    }


    /**
     * Any result other than RESULT_OK, such as backing out of the scanner, returns before either
     * branch runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            Api.scanningCode_1 -> if (data != null) {
                val bundle = data.extras
                bundle?.let {
                    // A RESULT_TYPE that is neither success nor failure falls through both checks
                    // with no message.
                    if (it.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                        //显示扫描到的内容
                        val result: String? = bundle.getString(CodeUtils.RESULT_STRING)
                        Logger.i("扫描结果====$result")
                        if (result.isNullOrEmpty()) {
                            showToast("二维码没有数据", this)


                        } else {
                            // The presenter's reply arrives asynchronously in getUserIDSuccess,
                            // which decides whether to open the user screen.
                            presenter.getUserID(result)
                        }
                    } else if (it.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                        showToast("解析二维码失败", this)

                    }
                }
            }
            Api.scanningCode_2 -> if (data != null) {
                // Missing extras end handling with no message, as in the user-code branch.
                val bundle = data.extras ?: return
                when (bundle.getInt(CodeUtils.RESULT_TYPE)) {
                    CodeUtils.RESULT_SUCCESS -> {
                        //显示扫描到的内容
                        val result = bundle.getString(CodeUtils.RESULT_STRING)
                        Logger.i("扫描结果====$result")
                        if (result.isNullOrEmpty()) {
                            showToast("二维码没有数据", this)

                        } else {
                            // The reply arrives in getCompanySuccess, which sets address and
                            // unlocks user scanning and NFC.
                            presenter.getCompany(result)
                        }
                    }
                    CodeUtils.RESULT_FAILED -> {
                        showToast("解析二维码失败", this)

                    }
                }
            }
        }

    }


    /**
     * The four wave animations repeat infinitely, so each view is cleared here to stop them.
     */
    override fun onDestroy() {
        super.onDestroy()
        iv_wave_1.clearAnimation()
        iv_wave_2.clearAnimation()
        nfc_wave2_iv.clearAnimation()
        nfc_wave3_iv.clearAnimation()
    }


}
