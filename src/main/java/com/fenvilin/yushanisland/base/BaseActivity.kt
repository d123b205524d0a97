/*
 * Base class for MVP screens: onCreate locks the screen to portrait, sets the layout from
 * getResLayout() and then calls initialization(), so subclasses can look up views there.
 * setTitleBar fills a shared title bar when the layout includes one and does nothing otherwise.
 * finish() hides the soft keyboard before closing.
 */
package com.fenvilin.yushanisland.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.util.CommonUtil

import com.fenvilin.mvp.MvpActivity
import com.fenvilin.patrol.mvp.MvpPresenter
import com.fenvilin.patrol.mvp.MvpView

abstract class BaseActivity<V : MvpView, P : MvpPresenter<V>> : MvpActivity<V, P>() {

    abstract fun getResLayout(): Int
    open val isCloseActivity: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A subclass that sets isCloseActivity finishes right after super.onCreate, so no layout is
        // set and initialization() never runs.
        if (isCloseActivity) {
            finish()
            return
        }
        // Portrait is requested before the content view is set, so the layout is first inflated
        // for that orientation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(getResLayout())
        initialization()
    }

    abstract fun initialization()

    /**
     * 设置标题栏，标题取自字符串资源
     */
    fun setTitleBar(
        @StringRes titleNameStringID: Int,
        @DrawableRes rightIconId: Int = 0,
        rightClick: View.OnClickListener
    ) {
        if (findViewById<RelativeLayout?>(R.id.title_layout) == null) return
        // Resolves the string resource and passes it to the CharSequence overload, which does the
        // actual work.
        setTitleBar(getText(titleNameStringID), rightIconId, rightClick)
    }

    /**
     * 设置标题栏
     * @param titleName  标题名
     * @param rightIconId 右侧图片id 设置为0 就不显示
     * @param rightClick  右侧点击事件
     */
    fun setTitleBar(
        titleName: CharSequence,
        @DrawableRes rightIconId: Int = 0,
        rightClick: View.OnClickListener? = null
    ) {
        // Returns quietly when the layout has no title_layout, so any screen can call this without
        // checking first.
        if (findViewById<RelativeLayout?>(R.id.title_layout) == null) return
        // The back arrow is always wired to onBackPressed, whatever the right-icon arguments are.
        findViewById<ImageView>(R.id.layout_title_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.layout_title_name).text = titleName
        // With rightIconId 0 the right icon is left alone, so it keeps the visibility set in the
        // layout XML.
        if (rightIconId != 0) {
            findViewById<ImageView>(R.id.layout_title_right_icon).setImageResource(
                rightIconId
            )
            findViewById<ImageView>(R.id.layout_title_right_icon).setOnClickListener(
                rightClick
            )
            findViewById<View>(R.id.layout_title_right_icon).visibility = View.VISIBLE
        }
    }

    override fun finish() {
        // Hides the keyboard using the focused view before the window goes away.
        CommonUtil.hideSoftInput(currentFocus)
        super.finish()
    }

}
