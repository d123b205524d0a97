/*
 * Lists person records passed in at construction, showing each name together with the area name
 * and ID card number under fixed Chinese labels.
 */
package cn.fenvilin.yushanisland.adapter

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.bean.response.PersonListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PersonAdapter (data: List<PersonListBean.Record>) : BaseQuickAdapter<PersonListBean.Record, BaseViewHolder>(R.layout.item_person, data) {

    override fun convert(helper: BaseViewHolder, item: PersonListBean.Record) {
        helper.setText(R.id.tv_title, item.name)
        // The label is joined by plain string concatenation, so a null areaCname would show as the
        // text "null".
        helper.setText(R.id.tv_area, "所属连队: " + item.areaCname)
        helper.setText(R.id.tv_time, "证件号码： " + item.idcardNo)
    }

}
