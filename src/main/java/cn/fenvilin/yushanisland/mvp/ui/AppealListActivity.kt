/*
 * Shows the user's appeals as a paged list in a RecyclerView inside a SmartRefreshLayout.
 * initialization wires the listeners and the adapter, then loads page 1 with the loading
 * indicator. Pull-to-refresh reloads page 1, and load-more asks for currentPage + 1; neither shows
 * the indicator. Each response reaches onRequestAppealList, which replaces or appends rows based
 * on the page number the server sends back and stores that number in currentPage. Tapping an item
 * or the title-bar action opens a child screen with REQUEST_CODE, and a matching result triggers
 * autoRefresh.
 */
package cn.fenvilin.yushanisland.mvp.ui

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.adapter.AppealListAdapter
import cn.fenvilin.yushanisland.bean.response.AppealItemEntity
import cn.fenvilin.yushanisland.mvp.contract.AppealListContract
import cn.fenvilin.yushanisland.mvp.presenter.AppealListPresenter
import cn.fenvilin.yushanisland.mvp.ui.view.CustomTitleBarView
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.yushanisland.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * @Description  --- 申述列表页 ---
 */
class AppealListActivity : BaseActivity<AppealListContract.AppealListViewer, AppealListPresenter>(),
    AppealListContract.AppealListViewer {

    companion object {
        const val RECORD = "RECORD"
        const val REQUEST_CODE = 10004

        fun startNewActivity(context: Context) {
            context.startActivity(Intent(context, AppealListActivity::class.java))
        }
    }

    private val defaultPage = 1
    /**
     * This is set only from the page number in a response, never when a request is sent.
     */
    private var currentPage = defaultPage

    override fun getResLayout(): Int {
        return R.layout.activity_appeal_list
    }

    override fun initialization() {
        initEvent()
        initAdapter()
        // The indicator is shown only for this first load. Refresh and load-more pass false.
        showLoading()
        requestAppealList(defaultPage)
    }

    private fun initEvent() {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_appeal_list).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestAppealList(defaultPage, false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // For example, after page 2 has arrived, load-more asks for page 3.
                requestAppealList(currentPage + 1, false)
            }
        })

        // The title bar's second text is an action that opens the new-appeal screen for a result.
        findViewById<CustomTitleBarView>(R.id.custom_view_activity_appeal_list).setTitleBarData(getString(R.string.mine_appeal), getString(R.string.mine_new_add)) {
            SalaryAppealActivity.startNewActivity(this, REQUEST_CODE)
        }
    }

    private fun requestAppealList(page: Int, showLogging: Boolean = true) {
        presenter.requestAppealList(page, showLogging = showLogging)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list refreshes only for REQUEST_CODE, which both the new-appeal and detail screens
        // are started with, and only when the result is theirs: SALARY_APPEAL_RESULT_CODE or
        // APPEAL_DETAILS_RESULT_CODE.
        if ((resultCode == SalaryAppealActivity.SALARY_APPEAL_RESULT_CODE || resultCode == AppealDetailsResultActivity.APPEAL_DETAILS_RESULT_CODE) && requestCode == REQUEST_CODE) {
            // autoRefresh fires onRefresh, which reloads from page 1, so a new or confirmed appeal
            // shows up at once.
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_appeal_list).autoRefresh()
        }
    }

    /**
     * The adapter is lazy so that initAdapter and the response handler share one instance.
     */
    private val appealListAdapter by lazy { AppealListAdapter() }
    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rv_appeal_list_root).apply {
            adapter = appealListAdapter
            layoutManager = LinearLayoutManager(this@AppealListActivity)
        }.run {
            appealListAdapter.setOnItemClickListener { adapter, view, position ->
                val appealRecord = appealListAdapter.getItem(position)
                // getItem can return null for a position out of range, and such taps are ignored.
                if (appealRecord != null) {
                    AppealDetailsResultActivity.startNewActivity(this@AppealListActivity, appealRecord, REQUEST_CODE)
                }
            }
        }
        // Load-more is turned off while the rows do not fill the screen.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_appeal_list).setEnableLoadMoreWhenContentNotFull(false)
        findViewById<RecyclerView>(R.id.rv_appeal_list_root).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            val div = ContextCompat.getDrawable(this@AppealListActivity, R.drawable.shape_view_div)
            // The custom divider is applied only if the drawable resolves. Otherwise the
            // decoration keeps its default divider.
            if (div != null) {
                setDrawable(div)
            }
        })
    }

    /** 实例化一个AppealListPresenter */
    override fun createPresenter() = AppealListPresenter()

    /** 请求申述列表 */
    override fun onRequestAppealList(entity: BaseHttpResponse<AppealItemEntity>) {

        val data = entity.data

        // Missing data makes both values 1. The response is then treated as a complete single
        // first page: the list is reset to null records and no more data is flagged.
        val totalSize = data?.pages ?: 1
        val currentSize = data?.current ?: 1
        currentPage = currentSize

        // Page 1 replaces all rows and ends the refresh animation. Any later page is appended and
        // ends the load-more animation.
        if (currentSize == defaultPage) {
            appealListAdapter.setNewData(data?.records)
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_appeal_list).finishRefresh()
        } else {
            data?.records?.apply { appealListAdapter.addData(this) }
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_appeal_list).finishLoadMore()
        }
        // With pages=3, current=3 stops further loading. current=2 leaves load-more available.
        if (currentSize >= totalSize) {
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_appeal_list).finishLoadMoreWithNoMoreData()
        }
    }

    override fun onRequestError(mesage: String) {
        // The current state decides which animation to end as failed. If it is not refreshing, a
        // load-more is assumed to be running.
        if (findViewById<SmartRefreshLayout>(R.id.smart_refresh_appeal_list).state == RefreshState.Refreshing) {
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_appeal_list).finishRefresh(false)
        } else {
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_appeal_list).finishLoadMore(false)
        }
    }
}
