// Stand-in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener (not served by any registry):
// own code written from the app's listeners.
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

interface OnRefreshLoadMoreListener {
    fun onRefresh(refreshLayout: RefreshLayout)

    fun onLoadMore(refreshLayout: RefreshLayout)
}
