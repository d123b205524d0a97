/*
 * Base class for MVP fragments that keeps its inflated root view when the fragment's view is
 * created again, such as on return from the back stack. Because of this, init runs only after the
 * first inflation. setTitleBar works like the activity version and adds an optional left icon, but
 * it does not wire up a back button. The title helpers use view!!, so call them only while the
 * fragment's view exists.
 */
package com.fenvilin.yushanisland.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

import cn.fenvilin.yushanisland.R

import com.fenvilin.patrol.mvp.MvpFragment
import com.fenvilin.patrol.mvp.MvpPresenter
import com.fenvilin.patrol.mvp.MvpView

abstract class BaseFragment<V : MvpView, P : MvpPresenter<V>> : MvpFragment<V, P>() {
    /**
     * Kept after the view is destroyed, so the same View instance, with its state, is returned the
     * next time the view is created.
     */
    protected var rootView: View? = null
    /**
     * Set in onCreateView and read in onViewCreated, which runs right after it for the same view.
     */
    var isFirstLoad: Boolean = false

    @LayoutRes
    abstract fun getResLayout(): Int
    abstract fun init(view: View, savedInstanceState: Bundle?)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On the first call, rootView is null, so the layout is inflated and isFirstLoad becomes
        // true, and init then runs. After a back-stack return, rootView is already set, so the
        // same view is returned with isFirstLoad false, and init is skipped.
        if (rootView == null) {
            rootView = inflater.inflate(getResLayout(), container, false)
            isFirstLoad = true
        } else {
            isFirstLoad = false
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isFirstLoad) {
            init(view, savedInstanceState)
        }
    }

    fun setTitleBar(
        @StringRes titleNameStringID: Int,
        @DrawableRes rightIconId: Int = 0,
        rightClick: View.OnClickListener
    ) {
        // view!! throws NullPointerException if this runs before onCreateView returns or after the
        // view is destroyed.
        if (view!!.findViewById<RelativeLayout?>(R.id.title_layout) == null) return
        setTitleBar(getText(titleNameStringID), rightIconId, rightClick)
    }

    /**
     * 设置标题栏
     * @param titleName  标题名
     * @param rightIconId 右侧图片id 设置为0 就不显示
     * @param rightClick  右侧点击事件
     * @param leftIconId 左侧图片id，设置为0就不显示
     * @param leftClick 左侧点击事件
     */
    fun setTitleBar(
        titleName: CharSequence,
        @DrawableRes rightIconId: Int = 0,
        rightClick: View.OnClickListener? = null,
        @DrawableRes leftIconId: Int = 0,
        leftClick: View.OnClickListener? = null
    ) {
        if (view!!.findViewById<RelativeLayout?>(R.id.title_layout) == null) return
        // The left icon is shown only for a non-zero id, and leftClick may be null, which leaves
        // the icon without a click action.
        if (leftIconId != 0) {
            view!!.findViewById<ImageView>(R.id.layout_title_left_icon).setImageResource(
                leftIconId
            )
            view!!.findViewById<ImageView>(R.id.layout_title_left_icon).setOnClickListener(
                leftClick
            )
            view!!.findViewById<View>(R.id.layout_title_left_icon).visibility = View.VISIBLE
        }
        view!!.findViewById<TextView>(R.id.layout_title_name).text = titleName
        if (rightIconId != 0) {
            view!!.findViewById<ImageView>(R.id.layout_title_right_icon).setImageResource(
                rightIconId
            )
            view!!.findViewById<ImageView>(R.id.layout_title_right_icon).setOnClickListener(
                rightClick
            )
            view!!.findViewById<View>(R.id.layout_title_right_icon).visibility = View.VISIBLE
        }
    }

    fun getFragment(): BaseFragment<V, P> {
        return this
    }

    /**
     * Request errors are ignored by default; subclasses override this to show them.
     */
    override fun onRequestError(mesage: String) {}
}
