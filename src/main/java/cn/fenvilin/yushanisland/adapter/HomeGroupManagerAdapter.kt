/*
 * Binds home group entries into rows, loading each entry's res into the photo view with Glide and
 * showing its title as the description.
 */
package cn.fenvilin.yushanisland.adapter

import android.widget.ImageView
import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.bean.response.HomeGroupManagerEntity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HomeGroupManagerAdapter : BaseQuickAdapter<HomeGroupManagerEntity, BaseViewHolder>(R.layout.item_fragment_home_group) {
    override fun convert(helper: BaseViewHolder, item: HomeGroupManagerEntity?) {
        item?.run {
            // Glide is bound to the item view's context, so the load follows that context's
            // lifecycle.
            Glide.with(helper.itemView.context)
                    .load(this.res)
                    .into(helper.getView<ImageView>(R.id.iv_item_home_fragment_group_photo))
            helper.setText(R.id.tv_item_home_fragment_group_desc,this.title)
        }
    }
}
