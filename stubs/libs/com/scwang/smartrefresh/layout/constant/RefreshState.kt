// Stand-in for SmartRefreshLayout 1.x's RefreshState (not served by any registry): own code
// written from the app's callers, which compare `state` with Refreshing.
package com.scwang.smartrefresh.layout.constant

/** None 空闲；Refreshing 下拉刷新进行中；Loading 上拉加载进行中。 */
enum class RefreshState {
    None,
    Refreshing,
    Loading
}
