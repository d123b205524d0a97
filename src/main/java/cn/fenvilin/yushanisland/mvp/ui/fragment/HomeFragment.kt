/*
 * Builds a home screen: it asks the presenter for the team list, the news list and a
 * role-dependent grid of function entries, and shows the news and the grid in two RecyclerViews
 * under a pull-to-refresh container. Taps on grid entries open check-in screens, search popups,
 * web pages, or a camera-permission-gated QR scan. The scan result comes back through
 * onActivityResult, is resolved by the presenter, and lands in getUserID2Success, which opens the
 * user info screen with the resulting ID. Before each navigation, the preference keys click_type
 * and inout_type are written so the target screens can tell how they were reached. Setup reads the
 * fragment's view with view!!, so it needs the view to exist already when init runs.
 */
package cn.fenvilin.yushanisland.mvp.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.adapter.HomeBottomMessageAdapter
import cn.fenvilin.yushanisland.adapter.HomeGroupManagerAdapter
import cn.fenvilin.yushanisland.app.Api
import cn.fenvilin.yushanisland.bean.response.AllTeamBean
import cn.fenvilin.yushanisland.bean.response.HomeGroupManagerEntity
import cn.fenvilin.yushanisland.bean.response.NewInformationEntity
import cn.fenvilin.yushanisland.mvp.contract.HomeContract
import cn.fenvilin.yushanisland.mvp.presenter.HomePresenter
import cn.fenvilin.yushanisland.mvp.ui.AppealListActivity
import cn.fenvilin.yushanisland.mvp.ui.Html5Activity
import cn.fenvilin.yushanisland.mvp.ui.home.CheckActivity
import cn.fenvilin.yushanisland.mvp.ui.home.UserInfoActivity
import cn.fenvilin.yushanisland.util.showToast
import cn.fenvilin.yushanisland.util.stopRefresh
import cn.fenvilin.yushanisland.widget.popup.SearchByIDPopup
import cn.fenvilin.yushanisland.widget.popup.SearchByTeamPopup

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.wisdompark.util.SPUtil
import com.fenvilin.yushanisland.base.BaseFragment
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uuzuche.lib_zxing.activity.CaptureActivity
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.zhouwei.mzbanner.holder.MZViewHolder

import kotlin.LazyThreadSafetyMode

import org.jetbrains.anko.startActivity

class HomeFragment : BaseFragment<HomeContract.HomeViewer, HomeContract.HomePresenter>(), HomeContract.HomeViewer {
    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * Set by both presenter success callbacks, then read by gotoUserInfoActivity as the card_id
     * extra; null or empty values never reach that screen.
     */
    private var userID: String? = null

    /**
     * Scan path: keeps only the text after the last "|", for example "abc|123" becomes "123". If
     * there is no "|", lastIndexOf gives -1 and substring(0) keeps the whole string.
     */
    override fun getUserID2Success(data: BaseHttpResponse<String>) {
        userID = data.data
        if (userID.isNullOrEmpty()) {
            showToast("请扫描正确的二维码", requireContext())
        } else {
            val indexOf = userID?.lastIndexOf("|")
            // indexOf is non-null whenever userID is, so this always runs in this branch.
            indexOf?.let { userID = userID?.substring(indexOf + 1) }
            gotoUserInfoActivity()
        }

    }

    /**
     * NONE adds no locking, so the first access must not race across threads; both adapters are
     * shared by the presenter callbacks and the list setup.
     */
    private val homeGroupManagerAdapter by lazy(LazyThreadSafetyMode.NONE) { HomeGroupManagerAdapter() }
    private val homeBottomMessageAdapter by lazy(LazyThreadSafetyMode.NONE) { HomeBottomMessageAdapter() }
    /**
     * Stays 1 until initData overwrites it from preferences; it picks which grid entries the
     * presenter loads.
     */
    private var roleType: Int = 1
    internal lateinit var rxPermissions: RxPermissions
    /**
     * Injected by the parent through switchMessageFragment; it stays uninitialized until then,
     * which is why the unread-tips click checks isInitialized.
     */
    internal lateinit var switchFragment: () -> Unit

    override fun onRequestHomeGroupManagerInfo(t: MutableList<HomeGroupManagerEntity>) {
        homeGroupManagerAdapter.setNewData(t)
    }

    /**
     * Besides refilling the list, this ends the pull-to-refresh spinner started in initAdapter;
     * onRequestError does the same on failure.
     */
    override fun onRequestNewNewInformation(t: List<NewInformationEntity.NewInformationEntityInner>?) {
        homeBottomMessageAdapter.setNewData(t)
        stopRefresh(view!!.findViewById(R.id.swipe_refresh_layout_container))
    }

    /**
     * Filled only by getAllTeamSuccess; gotoSearchByTeam reads it and falls back to re-requesting
     * it while it is still null.
     */
    private var allTeam: AllTeamBean? = null

    /**
     * Unlike getUserID2Success, this uses the returned ID as-is, with no "|" stripping.
     */
    override fun getUserIDSuccess(data: BaseHttpResponse<String>) {
        userID = data.data
        if (userID.isNullOrEmpty()) {
            showToast("请扫描正确的二维码", requireContext())
        } else {
            gotoUserInfoActivity()
        }
    }

    /**
     * click_type 0 marks arrival from a scan; gotoCheckActivity writes 1 for the other route, so
     * both must stay in step with what UserInfoActivity reads.
     */
    private fun gotoUserInfoActivity() {
        SPUtil.put("click_type", 0)
        val intent = Intent(activity, UserInfoActivity::class.java)
        intent.putExtra("card_id", userID)
        startActivity(intent)
    }

    /**
     * Only stores the data; a team search that found nothing loaded needs another tap to open the
     * popup.
     */
    override fun getAllTeamSuccess(t: BaseHttpResponse<AllTeamBean>) {
        allTeam = t.data
    }

    override fun createPresenter(): HomePresenter = HomePresenter()

    override fun getResLayout(): Int = R.layout.fragment_home

    /**
     * Runs after the layout is inflated, because initData's helpers look up views through view!!.
     */
    override fun init(view: View, savedInstanceState: Bundle?) {
        initData()
    }

    /**
     * 切换到底部消息栏，即供子碎片在父碎片中注入相应的操作
     * @param block 点击未读消息提示时执行的操作
     */
    fun switchMessageFragment(block: () -> Unit) {
        switchFragment = block
    }

    /**
     * Order matters: rxPermissions must exist before initEvent attaches the scan listener that
     * uses it, and roleType must be read before requestHomeGroupManagerInfo.
     */
    private fun initData() {
        rxPermissions = RxPermissions(this)
        roleType = SPUtil.getInt("user_roletype")
        getPresenter().getAllTeam()
        getPresenter().requestNewInformation()
        getPresenter().requestHomeGroupManagerInfo(roleType)
        initAdapter()
        initEvent()
    }

    /**
     * 初始化主界面的交互监听事件
     */
    private fun initEvent() {
        //扫描二维码
        view!!.findViewById<TextView>(R.id.tv_fragment_home_scan_qr).setOnClickListener {
            // RxPermissions emits one Boolean for the single permission; only true starts the
            // scanner, so a denial never opens the camera.
            rxPermissions.request(Manifest.permission.CAMERA).subscribe { granted ->
                if (granted) {
                    gotoScanUser()
                } else {
                    ToastUtils.showShort("权限被拒绝,请打开权限防止功能不能正常试用")
                }
            }
        }
        //支出功能
        view!!.findViewById<TextView>(R.id.tv_fragment_home_payment).setOnClickListener {
            ToastUtils.showShort("此功能暂未开发")
        }
        //收入查询
        view!!.findViewById<TextView>(R.id.tv_fragment_home_get_money).setOnClickListener {
            ToastUtils.showShort("此功能暂未开发")
        }
    }

    private fun initAdapter() {
        //刷新事件
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout_container)
            .setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        // A refresh reloads only the news; teams and grid entries stay as loaded in initData.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout_container).setOnRefreshListener {
            getPresenter().requestNewInformation(isShowLoading = false)
        }
        //2、设置功能入口列表
        val groupManagerList: RecyclerView = view!!.findViewById(R.id.rv_fragment_home_group_manager)
        // The function entries are laid out five per row.
        groupManagerList.layoutManager = GridLayoutManager(requireContext(), 5)
        groupManagerList.adapter = homeGroupManagerAdapter
        //3、设置底部消息列表
        val bottomList: RecyclerView = view!!.findViewById(R.id.rv_fragment_home_bottom_list)
        bottomList.layoutManager = LinearLayoutManager(requireContext())
        bottomList.adapter = homeBottomMessageAdapter
        //4、设置item的点击事件
        homeGroupManagerAdapter.setOnItemClickListener { _, _, position ->
            handleIGroupManagerItemClick(homeGroupManagerAdapter.data[position])
        }
        // Each news item opens the web news-detail page, passing the tapped entity itself as the
        // news_data extra.
        homeBottomMessageAdapter.setOnItemClickListener { _, _, i ->
            val item: NewInformationEntity.NewInformationEntityInner = homeBottomMessageAdapter.data[i]
            val startIntent = Intent(requireContext(), Html5Activity::class.java)
            startIntent.putExtra("url", Api.WEB_URL + "/#/news_detail")
            startIntent.putExtra("news_data", item)
            startActivity(startIntent)
        }
        //5、未读消息提示的跳转
        view!!.findViewById<LinearLayout>(R.id.ll_home_un_read_message_tips).setOnClickListener {
            if (this::switchFragment.isInitialized) {
                switchFragment.invoke()
            }
        }
    }

    /**
     * 根据点击的不同 item 进行不同的跳转逻辑
     * @param homeGroupManagerEntity HomeGroupManagerEntity
     */
    private fun handleIGroupManagerItemClick(homeGroupManagerEntity: HomeGroupManagerEntity) {
        // The flag string from the server picks the action; a flag not listed below matches no
        // branch, so the tap does nothing.
        val type = homeGroupManagerEntity.flag
        when (type) {
            "CARD_MANAGER" -> {
                ToastUtils.showShort("功能暂未开发")
            }
            //康养上岛即岛上签到
            "IN_ISLAND_CHECK" -> {
                // The integer passed to gotoCheckActivity becomes inout_type: 0 for island
                // arrival, 1 for departure, 2 for ONLINE_CHECK.
                gotoCheckActivity(0)
            }
            //康养离岛
            "OUT_ISLAND_CHECK" -> {
                gotoCheckActivity(1)
            }
            "ONLINE_CHECK" -> {
                gotoCheckActivity(2)
            }
            "CARD_SEARCH" -> {
                SearchByIDPopup(requireContext()).showPopupWindow()
            }
            "GROUP_SEARCH" -> {
                gotoSearchByTeam()
            }
            "HEALTHY_MANAGER" -> {
                requireActivity().startActivity<Html5Activity>("url" to Api.WEB_URL + "/#/health_check")
            }
            "HEALTHY_REGISTER" -> {
                requireActivity().startActivity<Html5Activity>("url" to Api.WEB_URL + "/#/punch_card_record")

            }
            "WAGES_MANAGER" -> {
                AppealListActivity.startNewActivity(requireContext())
            }
            "STICKER" -> {
                // This uses the same camera-permission path as the scan button, so the sticker
                // entry also lands in onActivityResult with request code scanningCode_1.
                rxPermissions.request(Manifest.permission.CAMERA).subscribe { granted ->
                    if (granted) {
                        gotoScanUser()
                    } else {
                        ToastUtils.showShort("权限被拒绝,请打开权限防止功能不能正常试用")
                    }
                }
            }
        }
    }

    /**
     * Writes click_type 1 and the inout_type before starting CheckActivity, so the activity sees
     * both values when it reads preferences.
     */
    private fun gotoCheckActivity(i: Int) {
        //解决判断用户是否是点击扫码跳转到用户信息界面 不是就是点击其他跳转过去，所以需要修改状态类型
        SPUtil.put("click_type", 1)
        SPUtil.put("inout_type", i)
        context?.startActivity<CheckActivity>()
    }

    /**
     * 跳转到扫描二维码界面
     */
    internal fun gotoScanUser() {
        val openCameraIntent = Intent(activity, CaptureActivity::class.java)
        // The request code must match the check in onActivityResult.
        startActivityForResult(openCameraIntent, Api.scanningCode_1)
    }


    /**
     * Shows the team popup only when teams are loaded and records.testTrees is non-null; otherwise
     * it requests the teams again and shows nothing this time.
     */
    private fun gotoSearchByTeam() {
        allTeam?.let {
            if (allTeam?.records?.testTrees != null) {
                SearchByTeamPopup(context!!, allTeam!!, false).showPopupWindow()
                return
            }
        }
        // Reached both when allTeam is null and when it lacks a tree.
        getPresenter().getAllTeam()
    }


    /**
     * Only a successful, non-empty decode reaches the presenter; an empty decode and a failed
     * decode each show a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // scanningCode_1 is the request code gotoScanUser uses. A cancelled scan, or a result
            // type other than RESULT_SUCCESS or RESULT_FAILED, is ignored without a message.
            if (requestCode == Api.scanningCode_1 && data != null) {
                val bundle = data.extras
                if (bundle != null) {
                    if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                        val result: String? = bundle.getString(CodeUtils.RESULT_STRING)
                        if (result.isNullOrEmpty()) {
                            showToast("二维码没有数据", requireContext())
                        } else {
                            // The presenter's answer comes back in getUserID2Success, which strips
                            // the "|" prefix before navigating.
                            getPresenter().getUserID2(result)
                        }
                    } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                        showToast("解析二维码失败", requireContext())
                    }
                }
            }
        }
    }

    /**
     * Stops the refresh spinner on any request error, since onRequestNewNewInformation would not
     * run to stop it.
     */
    override fun onRequestError(mesage: String) {
        super.onRequestError(mesage)
        stopRefresh(view!!.findViewById(R.id.swipe_refresh_layout_container))
    }

    override fun getBannerSuccess(t: List<Bitmap>) {
    }

    /**
     * 图片加载内容
     */
    class BannerViewHolder : MZViewHolder<Bitmap> {
        /**
         * Set in createView and used in onBind, so the banner library must call createView first
         * or the !! in onBind throws.
         */
        private var mImageView: ImageView? = null
        private var context: Context? = null

        /**
         * Inflates banner_item with no parent and keeps its banner_image view for later binds.
         */
        override fun createView(context: Context): View {
            this.context = context
            // 返回页面布局文件
            val view = LayoutInflater.from(context).inflate(R.layout.banner_item, null)
            mImageView = view.findViewById(R.id.banner_image)
            return view
        }

        /**
         * position is unused; each page just loads its Bitmap into the view kept from createView.
         */
        override fun onBind(context: Context, position: Int, data: Bitmap) {
            // 设置数据
            Glide.with(context).load(data).into(mImageView!!)
        }
    }

}
