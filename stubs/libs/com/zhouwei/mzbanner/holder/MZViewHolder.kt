// Stand-in for MZBanner's MZViewHolder (com.zhouwei.mzbanner, not served by any registry): own code
// written from the app's implementation (HomeFragment.BannerViewHolder).
package com.zhouwei.mzbanner.holder

import android.content.Context
import android.view.View

/** 轮播的一页：[createView] 建出页面视图，[onBind] 把第 position 项数据放进去。 */
interface MZViewHolder<T> {
    fun createView(context: Context): View

    fun onBind(context: Context, position: Int, data: T)
}
