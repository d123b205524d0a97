/*
 * Shows one person's record, looked up by the card id passed in the intent, and lets the viewer
 * change the phone, living address and team when the stored role and click type allow it.
 * initialization reads intent extras and values stored through SPUtil, then asks the presenter for
 * the user. getUserInfoSuccess copies the record into fields and fills the view through setView;
 * on the first load only, it also sends status, check-record or company updates chosen by role.
 * Every edit goes through presenter.updateTeam, and updateTeamSuccess reloads the user so the view
 * refreshes. The phone dialog, the address dialog and UpdateTeamMessage events from EventBus all
 * start edits, and the EventBus subscription lives only between onStart and onStop.
 */
package cn.fenvilin.yushanisland.mvp.ui.home

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.bean.event.UpdateTeamMessage
import cn.fenvilin.yushanisland.bean.request.UpdateTeamRequest
import cn.fenvilin.yushanisland.bean.response.AllTeamBean
import cn.fenvilin.yushanisland.bean.response.UserAllInfo
import cn.fenvilin.yushanisland.bean.response.UserInfoBean
import cn.fenvilin.yushanisland.mvp.contract.UserInfoContract
import cn.fenvilin.yushanisland.mvp.presenter.UserInfoPresenter
import cn.fenvilin.yushanisland.util.BitmapUtils
import cn.fenvilin.yushanisland.util.DataUtils
import cn.fenvilin.yushanisland.util.PhoneUtils
import cn.fenvilin.yushanisland.util.showToast
import cn.fenvilin.yushanisland.util.showLongToast
import cn.fenvilin.yushanisland.widget.popup.SearchByTeamPopup

import com.bumptech.glide.Glide
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.wisdompark.util.SPUtil
import com.fenvilin.yushanisland.base.BaseActivity

import kotlinx.android.synthetic.main.activity_personnel_information.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 用户信息
 */
class UserInfoActivity :
    BaseActivity<UserInfoContract.UserInfoViewer, UserInfoContract.UserInfoPresenter>(),
    UserInfoContract.UserInfoViewer {

    private var username: String? = null
    private var status: Int? = null
    /**
     * Copied from the loaded record; only the value 1 counts as blacklisted, both for the roleType
     * 1 warning and for the label.
     */
    private var isBlacklist: Int? = 0
    /**
     * Last loaded record. A non-null value means a load already happened, which getUserInfoSuccess
     * uses to tell a reload from the first load.
     */
    private var userInfo: UserAllInfo? = null
    /**
     * Read from the SPUtil key inout_type. The values 1 and 0 pick the island status sent in
     * gotoUpdateStatus and the labels shown in setUserStatusSuccess.
     */
    private var inoutType: Int? = null
    /**
     * Together with clickType, decides whether edits are allowed: value 2 always allows them, and
     * value 1 allows them only when clickType is 1.
     */
    private var roleType: Int? = null

    //0 查看人员信息 1 修改人员信息
    private var clickType = 0
    private var islandStatus: Int? = null
    private var companyName: String? = null
    private var companyCode: String? = null

    private var createAddress: String? = null
    private var cardID: String? = null

    //更改电话、地址弹窗
    private var alert: AlertDialog? = null
    private var addressAlert: AlertDialog? = null

    /**
     * personId, idcardNo, contactInfo and livingAddress are set to an empty string instead of null
     * on each load, so the update requests built from them after a load never see null.
     */
    private var personId: String? = ""
    private var idcardNo: String? = null
    private var contactInfo: String? = null
    private var livingAddress: String? = null
    /**
     * Area code sent with every update. A load overwrites it only when the record has a non-empty
     * livingArcode, and each team event replaces it.
     */
    private var LiveCode: String? = ""

    //修后手机号
    private var newPhone: String? = null
    private var allTeam: AllTeamBean? = null

    override fun initialization() {
        cardID = intent.getStringExtra("card_id")
        createAddress = intent.getStringExtra("create_address")
        inoutType = SPUtil.getInt("inout_type")
        clickType = SPUtil.getInt("click_type")
        roleType = SPUtil.getInt("user_roletype")
        companyName = SPUtil.getString("company_name")
        companyCode = SPUtil.getString("company_code")
        // Each dialog is created once here and reused; showAlert and showAddressAlert set its
        // content and listeners again every time it opens.
        alert = AlertDialog.Builder(this).create()
        addressAlert = AlertDialog.Builder(this).create()
        // With a missing or empty card id no request is sent, so the view stays unfilled.
        if (!cardID.isNullOrEmpty()) {
            presenter.getUserInfo(cardID!!)
        }

        //更改电话
        phone_cl.setOnClickListener {
            when {
                roleType == 2 -> {
                    showAlert()
                }
                roleType == 1 && clickType == 1 -> {
                    showAlert()
                }
                else -> {
                }
            }
        }

        //更改班组
        team_cl.setOnClickListener {
            // Same permission rule as the phone and address rows: && binds tighter than ||, so
            // this reads as roleType 2, or roleType 1 with clickType 1.
            if (roleType == 2 || roleType == 1 && clickType == 1) presenter.getAllTeam()
        }

        //返回
        back_view.setOnClickListener {
            finish()
        }

        //更改地址
        address_cl.setOnClickListener {
            when {
                roleType == 2 -> {
                    showAddressAlert()
                }
                roleType == 1 && clickType == 1 -> {
                    showAddressAlert()
                }
                else -> {
                }
            }
        }
    }

    //更改地址
    private fun showAddressAlert() {
        // The dialog is shown before its window gets the custom layout, and the findViewById calls
        // below depend on that layout being set.
        addressAlert!!.show()
        val addressWindow = addressAlert!!.window
        if (addressWindow != null) {
            addressWindow.setGravity(Gravity.CENTER)
            addressWindow.setContentView(R.layout.me_dialog_change_address)
        }
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the edit text inside the
        // custom content.
        addressAlert!!.window!!
            .clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val changeBtn =
            addressAlert!!.findViewById<AppCompatButton>(R.id.change_address_btn)
        val cancelBtn =
            addressAlert!!.findViewById<AppCompatButton>(R.id.cancel_btn)
        val et =
            addressAlert!!.findViewById<AppCompatEditText>(R.id.new_address_et)
        et!!.setText(livingAddress)
        changeBtn!!.setOnClickListener {
            val newAddress = et.text.toString().trim()
            // Input is trimmed first, so text made only of spaces counts as empty.
            if (newAddress.isEmpty()) {
                showToast("新地址不能为空", this)
            } else {
                addressAlert!!.dismiss()
                // Sends the current ids, phone and area code unchanged, with only the address
                // replaced; success reloads the user through updateTeamSuccess.
                presenter.updateTeam(
                    UpdateTeamRequest(
                        personId!!, idcardNo!!,
                        contactInfo!!,
                        newAddress, LiveCode!!
                    )
                )
            }
        }
        cancelBtn!!.setOnClickListener { addressAlert!!.dismiss() }
    }

    //更改电话
    private fun showAlert() {
        alert!!.show()
        val window = alert!!.window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            window.setContentView(R.layout.me_dialog_change_phone)
        }
        alert!!.window!!
            .clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val changeBtn =
            alert!!.findViewById<AppCompatButton>(R.id.change_phone_btn)
        val cancelBtn =
            alert!!.findViewById<AppCompatButton>(R.id.cancel_btn)
        val et =
            alert!!.findViewById<AppCompatEditText>(R.id.new_address_et)
        et!!.setText(contactInfo)
        changeBtn!!.setOnClickListener {
            newPhone = et.text.toString().trim()
            if (newPhone.isNullOrEmpty()) {
                showToast("手机号不能为空", this)
                return@setOnClickListener
            }
            // Both the 11-character length and PhoneUtils.isMobileNO must pass. A valid number
            // equal to the loaded one is then rejected before any request, so re-entering the
            // current number only shows the same-number toast.
            if (newPhone!!.length == 11 && PhoneUtils.isMobileNO(newPhone!!)) {
                if (newPhone == contactInfo) {
                    showToast("新手机号不能与原手机号相同", this)
                    return@setOnClickListener
                }
                alert!!.dismiss()
                // Only the phone differs from the loaded values; address, ids and area code are
                // sent as they are.
                presenter.updateTeam(
                    UpdateTeamRequest(
                        personId!!
                        , idcardNo!!,
                        newPhone!!,
                        livingAddress!!, LiveCode!!
                    )
                )
            } else {
                showToast("请输入正确的手机号", this)
            }
        }
        cancelBtn!!.setOnClickListener { alert!!.dismiss() }
    }


    override fun getResLayout(): Int {
        return R.layout.activity_personnel_information
    }

    override fun createPresenter(): UserInfoContract.UserInfoPresenter {
        return UserInfoPresenter()
    }

    override fun getUserInfoSuccess(t: BaseHttpResponse<UserInfoBean>) {
        val result: UserInfoBean? = t.data
        var user: UserAllInfo? = null
        // Only the first record is used; null data, null records or an empty list all leave user
        // null and end in the no-data toast.
        if (result != null && result.records != null) {
            user = result.records?.firstOrNull()
        }
        // A reload after an edit only refreshes the view; the status and check record went with
        // the first load.
        val isReload = userInfo != null
        userInfo = user
        if (userInfo == null) {
            showToast("没有用户数据", this)
            return
        }

        isBlacklist = userInfo!!.isBlacklist
        username = userInfo!!.name
        personId = if (TextUtils.isEmpty(userInfo!!.personId)) "" else userInfo!!.personId
        idcardNo = if (TextUtils.isEmpty(userInfo!!.idcardNo)) "" else userInfo!!.idcardNo
        contactInfo = if (TextUtils.isEmpty(userInfo!!.contactInfo)) "" else userInfo!!.contactInfo
        livingAddress =
            if (TextUtils.isEmpty(userInfo!!.livingAddress)) "" else userInfo!!.livingAddress
        if (!TextUtils.isEmpty(userInfo!!.livingArcode)) {
            LiveCode = userInfo!!.livingArcode
        }
        setView()
        if (isReload) return
        // On the first load, roleType 2 sends island status 1 with type 2 and a check record of
        // type 2 with the stored company code parsed as Int. It updates the company only when the
        // stored company name differs from the record's. roleType 1 warns about a blacklisted
        // person and, with clickType 1, updates the status by inoutType.
        when {
            roleType == 2 -> {
                presenter.setUserStatus(
                    userInfo!!.idcardNo!!, DataUtils.getData(),
                    1, 2
                )
                presenter.setCheckRecord(
                    cardID!!,
                    username!!,
                    2, companyCode!!.toInt(), createAddress!!
                )
                if (companyName != userInfo!!.companyName) {
                    presenter.setCompanyName(userInfo!!.idcardNo!!, companyCode!!)
                }
            }
            roleType == 1 -> {
                if (isBlacklist == 1) {
                    showLongToast("当前人员为黑名单", this)
                }
                if (clickType == 1) {
                    gotoUpdateStatus()
                }
            }
            else -> {
            }
        }
    }

    //提交核查记录
    private fun gotoUpdateCheck() {
        // Unlike the roleType 2 path, this record uses inoutType as its type and the record's
        // companyId instead of the stored company code.
        presenter.setCheckRecord(
            cardID!!,
            username!!,
            inoutType!!, userInfo!!.companyId!!, createAddress!!
        )
    }

    //按进出类型更新在岛状态，再提交核查记录
    private fun gotoUpdateStatus() {
        // Mapping: inoutType 1 sends islandStatus 0, and inoutType 0 sends 1. Any other non-null
        // value sends no status but still submits the check record.
        if (null != inoutType) {

            if (1 == inoutType) {
                islandStatus = 0
            } else if (inoutType == 0) {
                islandStatus = 1
            }
            if (0 == inoutType || 1 == inoutType) {
                presenter.setUserStatus(
                    userInfo!!.idcardNo!!, DataUtils.getData(),
                    islandStatus!!, inoutType!!
                )
            }

            gotoUpdateCheck()
        }
    }

    private fun setView() {
        username_tv.text = "姓名： " + userInfo!!.name
        user_id_tv.text = userInfo!!.idcardNo
        // idcardType is a string code from "0" to "3"; any other value, null included, is shown
        // with the same label as "0".
        when (userInfo!!.idcardType) {
            "0" -> {
                id_type_tv.text = "身份证"
            }
            "1" -> {
                id_type_tv.text = "护照"
            }
            "2" -> {
                id_type_tv.text = "港澳通行证"
            }
            "3" -> {
                id_type_tv.text = "台湾通行证"
            }
            else -> {
                id_type_tv.text = "身份证"
            }
        }
        company_tv.text = userInfo!!.companyName
        team_tv.text = userInfo!!.livingAddressName
        address_tv.text = userInfo!!.livingAddress
        phone_tv.text = userInfo!!.contactInfo
        status = userInfo!!.islandStatus
        // Status 0 shows the off-island label and day caption, and any other non-null value shows
        // the on-island ones; null leaves the labels and day count as they were.
        if (null != status) {
            if (status == 0) {
                out_island_tv.visibility = View.VISIBLE
                in_island_tv.visibility = View.GONE
                island_day_tip_tv.text = "离岛天数"
            } else {
                out_island_tv.visibility = View.GONE
                in_island_tv.visibility = View.VISIBLE
                island_day_tip_tv.text = "在岛天数"
            }
            island_day_tv.text = userInfo!!.daysNum.toString()
        }

        if (userInfo!!.isBlacklist == 1) {
            blacklist_tv.text = "是"
        } else {
            blacklist_tv.text = "否"
        }
        if (!TextUtils.isEmpty(userInfo!!.imgContent)) {
            // imgContent holds bare base64, so the data URI prefix is added before BitmapUtils
            // turns it into a bitmap for Glide.
            val bitmap = BitmapUtils.stringToBitmap("data:image/png;base64,${userInfo!!.imgContent}")
            Glide.with(this).load(bitmap).into(user_iv)
        }
        when {
            // Roles other than 1 and 2 leave the button visibility as the layout set it.
            roleType == 2 -> {
                showBtn()
            }
            roleType == 1 -> {
                if (clickType == 1) {
                    showBtn()
                } else {
                    hideBtn()
                }
            }
            else -> {
            }
        }
    }

    private fun hideBtn() {
        address_btn.visibility = View.GONE
        phone_btn.visibility = View.GONE
    }

    private fun showBtn() {
        address_btn.visibility = View.VISIBLE
        phone_btn.visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // Registered here and removed in onStop, so UpdateTeamMessage events reach this activity
        // only while it is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread. It takes the event's area code as the new LiveCode and sends it
     * with the loaded phone and address unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateTeamMessage) {
        LiveCode = event.areaCode
        gotoUpdateTeam()
    }

    private fun gotoUpdateTeam() {
        presenter.updateTeam(
            UpdateTeamRequest(
                personId!!,
                idcardNo!!,
                contactInfo!!,
                livingAddress!!,
                LiveCode!!
            )
        )
    }

    override fun getUserInfoError(code: String) {
        // Any load error closes the screen, including a failed reload after an edit.
        finish()
    }

    /**
     * Reloading the user runs getUserInfoSuccess again, which only refreshes the view.
     */
    override fun updateTeamSuccess(t: BaseHttpResponse<String>) {
        if (!cardID.isNullOrEmpty()) {
            presenter.getUserInfo(cardID!!)
        }
    }

    /**
     * The team popup opens only when data, records and testTrees are all present; otherwise the
     * tap shows nothing.
     */
    override fun getAllTeamSuccess(t: BaseHttpResponse<AllTeamBean>) {
        allTeam = t.data
        if (null != allTeam && allTeam!!.records != null && allTeam!!.records!!.testTrees != null) {
            SearchByTeamPopup(this, allTeam!!, true).showPopupWindow()
        }
    }

    override fun setUserStatusSuccess(t: BaseHttpResponse<String>) {
        // The labels match the status just sent: inoutType 1 shows off-island, 0 shows on-island;
        // roleType 2 always sends on-island.
        if (null != inoutType) {
            // Any other inoutType with roleType other than 2 falls through both branches and
            // leaves the labels unchanged.
            if (1 == inoutType && roleType != 2) {
                out_island_tv.visibility = View.VISIBLE
                in_island_tv.visibility = View.GONE
                return
            } else if (inoutType == 0 || roleType == 2) {
                out_island_tv.visibility = View.GONE
                in_island_tv.visibility = View.VISIBLE
                return
            }
        }

    }

    override fun setCheckRecordSuccess(t: BaseHttpResponse<String>) {
    }

    override fun setCompanyNameSuccess(t: BaseHttpResponse<String>) {
        // Shows the stored companyName, which matches the company code just sent, without fetching
        // the record again.
        company_tv.text = companyName
    }

}
