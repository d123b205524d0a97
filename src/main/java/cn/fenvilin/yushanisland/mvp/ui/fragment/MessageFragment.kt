/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. mPageNo is the
 * shared cursor: init and refresh request page 1, and loadMore advances it before asking for the
 * next page. getMessage reads mPageNo to decide whether to replace the rows or append to them. A
 * page with fewer than 10 items counts as the last one and stops further loading. Tapping a row
 * opens MessageDetailActivity with that message's title, content and time.
 */
package cn.fenvilin.yushanisland.mvp.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.adapter.MessageAdapter
import cn.fenvilin.yushanisland.bean.response.Record
import cn.fenvilin.yushanisland.mvp.contract.MessageContract
import cn.fenvilin.yushanisland.mvp.presenter.MessagePresenter
import cn.fenvilin.yushanisland.mvp.ui.MessageDetailActivity
import cn.fenvilin.yushanisland.util.showToast

import com.fenvilin.yushanisland.base.BaseFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.fragment_message.*

class MessageFragment : BaseFragment<MessageContract.MessageViewer, MessageContract.MessagePresenter>(),
    MessageContract.MessageViewer {


    companion object {
        fun newInstance(): MessageFragment =
            MessageFragment()
    }

    override fun getResLayout(): Int = R.layout.fragment_message

    override fun createPresenter(): MessagePresenter = MessagePresenter()

    // Page numbers start at 1 and are sent to the presenter as strings.
    private var mPageNo = 1
    override fun init(view: View, savedInstanceState: Bundle?) {
        initView()
        setListener()
        presenter.gotoGetMessage(mPageNo.toString())
    }

    // Null only until initView runs. The later !! uses depend on init calling initView first.
    private var adapter: MessageAdapter? = null
    private fun initView() {
        title_left_iv.visibility = View.GONE
        recycler.setHasFixedSize(true)
        recycler.layoutManager = LinearLayoutManager(activity)
        adapter =
            MessageAdapter(
                mutableListOf()
            )
        recycler.adapter = adapter
    }

    private fun setListener() {
        title_left_iv.setOnClickListener {
            activity?.onBackPressed()
        }
        //设置刷新监听
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {//刷新是重新从第一页
                // Resetting to 1 makes getMessage replace the list instead of appending to it.
                mPageNo = 1
                presenter.gotoGetMessage(mPageNo.toString(), false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()

            }
        })

        // getItem can return null, so a missing row gives null extras instead of throwing.
        adapter?.setOnItemClickListener { _, _, position ->
            startActivity(Intent(activity, MessageDetailActivity::class.java).apply {
                putExtra("title", adapter!!.getItem(position)?.title)
                putExtra("content", adapter!!.getItem(position)?.content)
                putExtra("time", adapter!!.getItem(position)?.createTime)
            })
        }
    }

    /**
     * 上拉加载
     */
    private fun loadMore() {
        // For example, after page 1 this asks for page 2. getMessage then sees mPageNo above 1 and
        // appends.
        mPageNo++
        presenter.gotoGetMessage(mPageNo.toString(), false)
    }

    /**
     * 获取到用户的消息
     */
    override fun getMessage(data: List<Record>?) {
        // Both indicators are closed whichever gesture started the request. A zero finish duration
        // hides the footer at once.
        refreshLayout.finishRefresh()
        footer.setFinishDuration(0)
        refreshLayout.finishLoadMore()

        // A null list only shows a toast, and the rows already shown and mPageNo stay as they are.
        if (data == null) {
            showToast("没有消息", requireContext())
        } else if (mPageNo == 1) {
            adapter!!.setNewData(data)
            // For example, a first page of 7 rows sets the no-more-data mark and stops load-more.
            // Exactly 10 rows clears that mark, so loading works again after an earlier short
            // page.
            if (data.size < 10) {
                refreshLayout.setNoMoreData(true)
            } else {
                refreshLayout.setNoMoreData(false)
            }
        } else {
            adapter!!.addData(data)
            // For example, page 3 returning 4 rows is appended, and load-more finishes with the
            // no-more-data mark set.
            if (data.size < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData()//完成加载并标记没有更多数据
            } else {
                refreshLayout.setEnableLoadMore(true)
            }
        }
    }
}
