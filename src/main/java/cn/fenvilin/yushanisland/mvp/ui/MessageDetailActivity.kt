/*
 * Shows one message, filling title, content and time from the "title", "content" and "time" string
 * extras of the starting Intent; the left title icon goes back.
 */
package cn.fenvilin.yushanisland.mvp.ui

import cn.fenvilin.yushanisland.R

import com.fenvilin.yushanisland.base.SimpleActivity

import kotlinx.android.synthetic.main.activity_message_detail.*

class MessageDetailActivity : SimpleActivity() {

    override fun getResLayout(): Int {
        return R.layout.activity_message_detail
    }

    override fun initialization() {
        tv_title.text = intent.getStringExtra("title")
        tv_content.text = intent.getStringExtra("content")
        tv_time.text = intent.getStringExtra("time")
        title_left_iv.setOnClickListener {
            onBackPressed()
        }
    }
}
