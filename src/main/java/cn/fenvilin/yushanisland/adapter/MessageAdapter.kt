/*
 * Shows message records passed in at construction, one row per record with its title and creation
 * time as given.
 */
package cn.fenvilin.yushanisland.adapter

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.bean.response.Record
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MessageAdapter (data: List<Record>) : BaseQuickAdapter<Record, BaseViewHolder>(R.layout.item_message, data) {

    override fun convert(helper: BaseViewHolder, item: Record) {
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_time, item.createTime)
    }
}
