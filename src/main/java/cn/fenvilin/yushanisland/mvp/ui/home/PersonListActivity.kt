/*
 * Shows a paged list of people for the area code passed in the launching intent, ten per page,
 * with pull-to-refresh and load-more. initialization builds the list and its listeners, then asks
 * for page 1. Refresh resets mPageNo to 1, and load-more raises it before asking for the next
 * page. getPersonListSuccess checks mPageNo to decide whether to replace or append the rows, and a
 * page shorter than ten marks the end of the data. Tapping a row opens UserInfoActivity with that
 * person's ID card number.
 */
package cn.fenvilin.yushanisland.mvp.ui.home

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.adapter.PersonAdapter
import cn.fenvilin.yushanisland.bean.response.PersonListBean
import cn.fenvilin.yushanisland.mvp.contract.PersonListContract
import cn.fenvilin.yushanisland.mvp.presenter.PersonListPresenter
import cn.fenvilin.yushanisland.util.showToast

import com.fenvilin.wisdompark.util.SPUtil
import com.fenvilin.yushanisland.base.BaseActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.fragment_message.*

class PersonListActivity :
  BaseActivity<PersonListContract.PersonListViewer, PersonListContract.PersonListPresenter>(),
  PersonListContract.PersonListViewer {

  override fun getResLayout(): Int {
    return R.layout.fragment_message
  }

  override fun initialization() {
    initView()
    setListener()
    // Read after the listeners are set; without a non-empty area code no first request is made.
    areaCode = intent.getStringExtra("areaCode")
    if (!areaCode.isNullOrEmpty()) {
      presenter.getPersonList(areaCode!!, mPageNo, 10)
    }
  }

  private var areaCode: String? = null

  private fun initView() {
    title_tv.text = "人员列表"
    recycler.setHasFixedSize(true)
    recycler.layoutManager = LinearLayoutManager(this)
    adapter = PersonAdapter(arrayListOf())
    recycler.adapter = adapter
  }

  private var adapter: PersonAdapter? = null
  private fun setListener() {
    title_left_iv.setOnClickListener {
      finish()
    }
    refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
      override fun onRefresh(refreshLayout: RefreshLayout) {
        mPageNo = 1
        // With no area code the spinner is stopped here, since no request will come back to stop
        // it.
        areaCode?.let { presenter.getPersonList(it, mPageNo, 10) } ?: refreshLayout.finishRefresh()
      }

      override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadMore()
      }
    })

    adapter!!.setOnItemClickListener { adapter, view, position ->
      val intent = Intent(this, UserInfoActivity::class.java)
      SPUtil.put("click_type", 0)
      // The item can be null, in which case the card_id extra is null.
      intent.putExtra("card_id", this.adapter!!.getItem(position)?.idcardNo)
      startActivity(intent)
    }
  }

  // Page of the latest request; getPersonListSuccess reads it, so it must be set before each
  // request.
  private var mPageNo = 1

  private fun loadMore() {
    // The pre-increment asks for the next page, so after page 1 the request is for page 2, and so
    // on.
    areaCode?.let { presenter.getPersonList(it, ++mPageNo, 10) } ?: refreshLayout.finishLoadMore()
  }

  override fun createPresenter(): PersonListPresenter {
    return PersonListPresenter()
  }

  override fun getPersonListSuccess(data: List<PersonListBean.Record?>?) {
    // Both indicators are finished whichever gesture led to the call.
    refreshLayout.finishRefresh()
    refreshLayout.finishLoadMore()
    if (data == null) {
      showToast("没有消息", this)
    } else {
      when (mPageNo) {
        1 -> {
          adapter!!.setNewData(data)
          // A first page with fewer than 10 rows, for example 7, means there is nothing more to
          // load.
          if (data.size < 10) {
            refreshLayout.setNoMoreData(true)
          } else {
            refreshLayout.setNoMoreData(false)
          }
        }
        else -> {
          adapter!!.addData(data)
          if (data.size < 10) {
            // A later page shorter than 10 rows ends load-more; a full page keeps it enabled.
            refreshLayout.finishLoadMoreWithNoMoreData()
          } else {
            refreshLayout.setEnableLoadMore(true)
          }
        }
      }
    }
  }
}
