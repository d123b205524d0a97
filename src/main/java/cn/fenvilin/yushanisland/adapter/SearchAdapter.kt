/*
 * Shows search results as rows that hold only each record's company name; the data reaches the
 * base adapter after construction.
 */
package cn.fenvilin.yushanisland.adapter

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.bean.SearchBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchAdapter : BaseQuickAdapter<SearchBean.Record, BaseViewHolder>(R.layout.item_search) {

    override fun convert(helper: BaseViewHolder, item: SearchBean.Record) {
        helper.setText(R.id.tv_title, item.companyName)
    }

}
