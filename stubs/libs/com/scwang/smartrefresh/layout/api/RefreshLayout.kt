// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (not served by any registry): own
// code written from the app's callers; SmartRefreshLayout implements it.
package com.scwang.smartrefresh.layout.api

import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

interface RefreshLayout {
    val state: RefreshState

    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener?)

    /** 空闲时进入 Refreshing 并调 onRefresh；返回是否触发。 */
    fun autoRefresh(): Boolean

    /** 空闲、允许加载且还有更多数据时进入 Loading 并调 onLoadMore；返回是否触发。 */
    fun autoLoadMore(): Boolean

    /** 结束刷新（成功时清掉“没有更多数据”标记）。 */
    fun finishRefresh(success: Boolean = true)

    fun finishLoadMore(success: Boolean = true)

    /** 结束加载并标记没有更多数据，此后不再触发加载。 */
    fun finishLoadMoreWithNoMoreData()

    fun setNoMoreData(noMoreData: Boolean)

    fun setEnableLoadMore(enabled: Boolean)

    fun setEnableLoadMoreWhenContentNotFull(enabled: Boolean)
}
