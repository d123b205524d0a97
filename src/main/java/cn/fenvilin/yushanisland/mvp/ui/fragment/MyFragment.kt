/*
 * Builds the personal profile screen from values cached in SPUtil and from presenter callbacks. On
 * init, initData copies the stored name, company, phone and score into fields and asks the
 * presenter for a health QR code when an ID card number is stored. initView then formats those
 * fields into the text views and wires the row click handlers, so initData must run first. The
 * presenter answers through getScoreSuccess, which writes a new score back to SPUtil, and
 * onRequestHealthyCode, which shows the returned bitmap.
 */
package cn.fenvilin.yushanisland.mvp.ui.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.mvp.contract.MyContract
import cn.fenvilin.yushanisland.mvp.presenter.MyPresenter
import cn.fenvilin.yushanisland.mvp.ui.AppealListActivity
import cn.fenvilin.yushanisland.ui.SettingActivity

import com.blankj.utilcode.util.ToastUtils
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.wisdompark.util.SPUtil
import com.fenvilin.yushanisland.base.BaseFragment

class MyFragment : BaseFragment<MyContract.MyViewer, MyContract.MyPresenter>(), MyContract.MyViewer {

    companion object {
        fun newInstance() = MyFragment()
    }

    private var userName: String = ""
    private var companyName: String = ""
    private var userPhone: String = ""
    private var score: Int? = null

    override fun createPresenter(): MyPresenter = MyPresenter()

    override fun getResLayout(): Int {
        return R.layout.fragment_my
    }

    override fun init(view: View, savedInstanceState: Bundle?) {
        initData()
        initView()
    }


    /**
     * Returns early when data is null or empty; otherwise it parses the string with toInt, so a
     * non-numeric value throws NumberFormatException. Only SPUtil is updated, so the score field
     * keeps the value read in initData.
     */
    override fun getScoreSuccess(t: BaseHttpResponse<String>) {
        if (t.data.isNullOrEmpty()) {
            return
        } else {
            val data = t.data!!
            if (data.isNotEmpty()) {
                SPUtil.put("user_score", data.toInt())
            }
        }
    }

    override fun onRequestHealthyCode(bitmap: Bitmap?) {
        // requireView throws IllegalStateException if the fragment has no view when the callback
        // arrives; a null bitmap clears the image.
        requireView().findViewById<ImageView>(R.id.iv_mine_health_qr_code).setImageBitmap(bitmap)
    }

    private fun initData() {
        userName = SPUtil.getString("user_name")
        companyName = SPUtil.getString("company_name")
        userPhone = SPUtil.getString("user_phone")
        score = SPUtil.getInt("user_score")
        val idCard = SPUtil.getString("USER_ID_CARD")
        // With no stored ID card no request is sent, and the QR image keeps its layout default.
        if (idCard.isNotEmpty()) {
            presenter.requestHealthyCode(idCard)
        }
    }

    private fun initView() {

        // The format resource takes the cached value as its argument, so an empty cache still
        // shows the label text.
        requireView().findViewById<TextView>(R.id.name_tv).text =
            getString(R.string.user_name, userName)

        requireView().findViewById<TextView>(R.id.company_name_tv).text = getString(R.string.company_name, companyName)

        requireView().findViewById<TextView>(R.id.phone_tv).text =
            getString(R.string.phone_number, userPhone)
        // 薪资申诉
        rootView?.findViewById<RelativeLayout>(R.id.rl_mine_salary_appeal)?.setOnClickListener {
            // Nothing is launched if the fragment is no longer attached to an activity.
            activity?.let { AppealListActivity.startNewActivity(it) }
        }

        requireView().findViewById<View>(R.id.view_fragment_my_setting).setOnClickListener {
            SettingActivity.startNewActivity(requireContext())
        }

        /* 账单
        * 账单点击
        * 账单功能待开发
        * */
        requireView().findViewById<RelativeLayout>(R.id.rl_fragment_mine_bill).setOnClickListener {
            ToastUtils.showShort("此功能暂未开发")
        }

        /**
         *  电子虚拟卡
         *  待开发
         */
        requireView().findViewById<RelativeLayout>(R.id.rl_fragment_mine_card).setOnClickListener {
            ToastUtils.showShort("此功能暂未开发")
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
