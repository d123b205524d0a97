/*
 * Main screen: three fragments in a ViewPager, kept in step with a bottom navigation bar, plus a
 * handler for version results from UpdatePresenter. initialization runs initData, initView and
 * initFragment in that order. initData reads the preferences that LoginActivity.login wrote and
 * starts the Bugly check. Selecting a tab moves the pager to the same index, and swiping the pager
 * selects the matching tab. So bar positions 0, 1 and 2 must line up with the order in which
 * initFragment adds its fragments. getVersionSuccess compares the server's version with the
 * installed version name and asks the presenter for the APK only when the server's version is
 * newer.
 */
package cn.fenvilin.yushanisland.mvp.ui

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.adapter.FragmentAdapter
import cn.fenvilin.yushanisland.bean.response.VersionBean
import cn.fenvilin.yushanisland.mvp.contract.UpdateContract
import cn.fenvilin.yushanisland.mvp.presenter.UpdatePresenter
import cn.fenvilin.yushanisland.mvp.ui.fragment.HomeFragment
import cn.fenvilin.yushanisland.mvp.ui.fragment.MessageFragment
import cn.fenvilin.yushanisland.mvp.ui.fragment.MyFragment
import cn.fenvilin.yushanisland.util.AppInfoUtils
import cn.fenvilin.yushanisland.util.BuglyUtil
import cn.fenvilin.yushanisland.util.showToast

import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.wisdompark.util.SPUtil
import com.fenvilin.yushanisland.base.BaseActivity
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_main.*

import java.util.ArrayList

class MainActivity : BaseActivity<UpdateContract.UpdateViewer, UpdateContract.UpdatePresenter>(), UpdateContract.UpdateViewer {

    /**
     * Holds the pages in index order; it is created as an ArrayList in initFragment and cast back
     * to add pages.
     */
    private var fragmentList: List<Fragment>? = null
    private var fragmentAdapter: FragmentAdapter? = null
    /**
     * Filled from SPUtil in initData using the keys that LoginActivity.login stored.
     */
    private var userStatus : Int = 0
    private var roleType : Int? = null
    override fun getResLayout(): Int {
        return R.layout.activity_main
    }

    override fun initialization() {
        initData()
        initView()
        initFragment()
    }

    override fun createPresenter(): UpdatePresenter {
        return UpdatePresenter()
    }
    override fun getApkFileSuccess(t: BaseHttpResponse<String>) {

    }

    /**
     * Does nothing when data or its version is null or empty.
     */
    override fun getVersionSuccess(t: BaseHttpResponse<VersionBean>) {
        if (t.data != null) {
            val version: String? = t.data?.version
            if (!version.isNullOrEmpty()) {
                // Removes every "V", not just a leading one, then trims. For example, "V2.1.0"
                // becomes "2.1.0".
                val newVersion = version.replace("V", "").trim()
                Logger.i(version)
                // Compared part by part as numbers: "2.0.10" is newer than "2.0.9"; a missing part
                // counts as 0.
                val offered = newVersion.split(".").map { it.trim().toIntOrNull() ?: 0 }
                // Non-numeric parts also count as 0, because toIntOrNull returns null for them.
                val installed = AppInfoUtils.getVersionName(this).split(".").map { it.trim().toIntOrNull() ?: 0 }
                // Holds the sign of the first differing part, or 0 when all parts match. For
                // example, offered "2.1" against installed "2.0.9" differ first at index 1 (1
                // against 0), so order is positive.
                val order = (0 until maxOf(offered.size, installed.size))
                    .map { offered.getOrElse(it) { 0 }.compareTo(installed.getOrElse(it) { 0 }) }.firstOrNull { it != 0 } ?: 0
                if (order > 0) {
                    // Passes the original string, with its "V", rather than newVersion. The
                    // download is requested whatever ifForce holds; ifForce only controls the
                    // toast.
                    presenter.getApkFile(0, version)
                    if (t.data!!.ifForce == 0) {
                        showToast("非强制更新", this)
                    }
                }
            }
        }
    }

    private fun initData() {
        userStatus = SPUtil.getInt("user_normal")
        roleType = SPUtil.getInt("user_roletype")
        //bugly检查更新
        BuglyUtil.checkUpdate()
    }

    /**
     * Items are added in the order home, message, mine, giving positions 0 to 2 that match the
     * pager pages.
     */
    private fun initView() {
        bottom_navigation_bar.setMode(BottomNavigationBar.MODE_FIXED)
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .setInActiveColor(R.color.home_bottom_unselected)
                .setActiveColor(R.color.home_bottom_selected)
                .addItem(BottomNavigationItem(R.mipmap.ic_home_select, "首页")
                        .setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.ic_home_unselect)))
                .addItem(BottomNavigationItem(R.mipmap.ic_msg_select, "消息")
                        .setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.ic_msg_unselect)))
                .addItem(BottomNavigationItem(R.mipmap.ic_mine_select, "我的")
                        .setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.ic_mine_unselect)))
                .setFirstSelectedPosition(0)
                .initialise()
       // Each tab position maps to the pager page with the same index; other positions are
       // ignored.
       bottom_navigation_bar.setTabSelectedListener(object : BottomNavigationBar.OnTabSelectedListener {
           override fun onTabSelected(position: Int) {
               when (position) {
                   0 -> {
                       viewpager_one.currentItem = 0
                   }
                   1 -> {
                       viewpager_one.currentItem = 1
                   }
                   2 -> {
                       viewpager_one.currentItem = 2
                   }
               }
           }
           override fun onTabUnselected(position: Int) {
           }
           override fun onTabReselected(position: Int) {
           }
       })
    }

    /**
     * The order in which pages are added fixes their pager indexes: 0 is HomeFragment, 1 is
     * MessageFragment and 2 is MyFragment.
     */
    private fun initFragment() {
        fragmentList = ArrayList()
        (fragmentList as ArrayList<Fragment>).clear()
        val homeFragment = HomeFragment.newInstance()
        // The callback from HomeFragment switches the pager to index 1, the MessageFragment page.
        homeFragment.switchMessageFragment {
            viewpager_one.currentItem = 1
        }
        val list = fragmentList as ArrayList<Fragment>
        list.add(homeFragment)
        list.add(MessageFragment.newInstance())
        list.add(MyFragment.newInstance())
        // The adapter is built only on the first call and keeps the list it was given then.
        if (fragmentAdapter == null) {
            fragmentAdapter = FragmentAdapter(supportFragmentManager, list)
        }
        viewpager_one.adapter = fragmentAdapter
        // With three pages, a limit of 2 keeps every page alive from any current position.
        viewpager_one.offscreenPageLimit = 2
        viewpager_one.currentItem = 0
        viewpager_one.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Completes the two-way sync by moving the bar to match a swiped page.
            override fun onPageSelected(position: Int) {
                bottom_navigation_bar.selectTab(position)
            }
        })
    }
}
