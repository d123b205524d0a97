/*
 * Binds news items into the home page's bottom list. Each title is numbered by its row position,
 * and the creation time is parsed and shown as a yyyy-MM-dd date.
 */
package cn.fenvilin.yushanisland.adapter

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.bean.response.NewInformationEntity
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Locale

class HomeBottomMessageAdapter : BaseQuickAdapter<NewInformationEntity.NewInformationEntityInner, BaseViewHolder>(R.layout.item_fragment_home_bottom_list) {


    /**
     * Added to the zero-based layout position so numbering starts at 1; for example, position 2
     * shows "3 , title".
     */
    private val default_title_position: Int = 1
    private val pattern: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    override fun convert(helper: BaseViewHolder, item: NewInformationEntity.NewInformationEntityInner?) {
        item?.run {
            // createTime is parsed with the yyyy-MM-dd pattern and formatted back with the same
            // pattern. If parsing gives null, the time shows 未知.
            helper.setText(R.id.tv_item_fragment_home_bottom_title,
                    "${helper.layoutPosition + default_title_position} , ${this.title}")?.setText(R.id.tv_item_fragment_home_bottom_time,
                            TimeUtils.string2Date(this.createTime, pattern)?.run {
                                TimeUtils.date2String(this, pattern) ?: "未知"
                            } ?: "未知")
        }
    }
}
