/*
 * Binds appeal records into item_appeal_list rows, showing each record's creation date and a
 * progress label whose text and colour follow the record's reply flag.
 */
package cn.fenvilin.yushanisland.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.bean.response.AppealItemEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AppealListAdapter : BaseQuickAdapter<AppealItemEntity.Record, BaseViewHolder>(R.layout.item_appeal_list) {
    override fun convert(helper: BaseViewHolder, item: AppealItemEntity.Record?) {
        // A null item sets nothing, so the recycled row keeps whatever it showed before.
        item?.let {
            // A missing hasReply counts as 0, so such a record shows as unprocessed in red.
            val status = it.hasReply ?: 0
            helper.setText(R.id.tv_item_appeal_list_create_time, "申诉日期:    " + it.createTime)
                    ?.getView<TextView>(R.id.tv_item_appeal_list_progress)
                    ?.apply {
                        // The when yields the label text, and each branch sets the colour first.
                        // For example, status 1 gives green 已处理, and any value other than 0 or 1
                        // gives blue 未知.
                        text = when (status) {
                            0 -> {
                                setTextColor(ContextCompat.getColor(context, R.color.red))
                                "未处理"
                            }
                            1 -> {
                                setTextColor(ContextCompat.getColor(context, R.color.green))
                                "已处理"
                            }
                            else -> {
                                setTextColor(ContextCompat.getColor(context, R.color.blue))
                                "未知"
                            }
                        }
                    }
        }
    }
}
