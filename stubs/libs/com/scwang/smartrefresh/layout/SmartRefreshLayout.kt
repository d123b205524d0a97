// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served by any
// registry): own code written from the app's layouts and callers. A ViewGroup that holds one
// content view (and optionally a ClassicsFooter shown below it while loading); pulling the content
// down past its top starts a refresh, pulling it up past its end starts loading more; autoRefresh()
// and autoLoadMore() start them from code.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * The content does not move with the finger and no header is drawn while pulling, unlike
 * SmartRefreshLayout, which drags the content and shows a header as it is pulled; here only the
 * finger's release, in onTouchEvent, is acted on.
 */
class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs), RefreshLayout {

    override var state = RefreshState.None
        private set
    private var listener: OnRefreshLoadMoreListener? = null
    private var noMoreData = false
    private var enableLoadMore = true
    private var enableLoadMoreWhenContentNotFull = true
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val triggerDistance = 64 * resources.displayMetrics.density
    private var downY = 0f

    private val content: View? get() = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !is ClassicsFooter }
    private val footer: ClassicsFooter? get() = (0 until childCount).map { getChildAt(it) }.firstOrNull { it is ClassicsFooter } as ClassicsFooter?

    override fun onFinishInflate() {
        super.onFinishInflate()
        footer?.visibility = View.GONE
    }

    override fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener?) {
        this.listener = listener
    }

    /**
     * Calls onRefresh at once, without the animated pull that SmartRefreshLayout plays before it
     * reaches the Refreshing state.
     */
    override fun autoRefresh(): Boolean {
        if (state != RefreshState.None) return false
        state = RefreshState.Refreshing
        listener?.onRefresh(this)
        return true
    }

    override fun autoLoadMore(): Boolean {
        if (state != RefreshState.None || !enableLoadMore || noMoreData) return false
        state = RefreshState.Loading
        footer?.apply {
            text = "正在加载..."
            visibility = View.VISIBLE
        }
        listener?.onLoadMore(this)
        return true
    }

    override fun finishRefresh(success: Boolean) {
        if (state != RefreshState.Refreshing) return
        state = RefreshState.None
        if (success) noMoreData = false
    }

    override fun finishLoadMore(success: Boolean) {
        if (state != RefreshState.Loading) return
        state = RefreshState.None
        hideFooter(if (success) "加载完成" else "加载失败")
    }

    override fun finishLoadMoreWithNoMoreData() {
        noMoreData = true
        if (state != RefreshState.Loading) return
        state = RefreshState.None
        hideFooter("没有更多数据了")
    }

    override fun setNoMoreData(noMoreData: Boolean) {
        this.noMoreData = noMoreData
    }

    override fun setEnableLoadMore(enabled: Boolean) {
        enableLoadMore = enabled
    }

    override fun setEnableLoadMoreWhenContentNotFull(enabled: Boolean) {
        enableLoadMoreWhenContentNotFull = enabled
    }

    private fun hideFooter(message: String) {
        val footer = footer ?: return
        footer.text = message
        if (footer.finishDuration <= 0) {
            footer.visibility = View.GONE
        } else {
            footer.postDelayed({ if (state != RefreshState.Loading) footer.visibility = View.GONE }, footer.finishDuration.toLong())
        }
    }

    // 内容已到顶/到底时截下继续向下/向上的拖动，抬手时拖过 triggerDistance 就刷新/加载
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                val view = content ?: return false
                if (dy > touchSlop && !view.canScrollVertically(-1)) return true
                if (dy < -touchSlop && !view.canScrollVertically(1)) return true
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_UP -> {
                val dy = ev.y - downY
                val view = content
                val contentFull = view != null && (view.canScrollVertically(-1) || view.canScrollVertically(1))
                if (dy > triggerDistance) autoRefresh()
                else if (dy < -triggerDistance && (contentFull || enableLoadMoreWhenContentNotFull)) autoLoadMore()
            }
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        var footerHeight = 0
        footer?.takeIf { it.visibility != View.GONE }?.let {
            it.measure(exactWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            footerHeight = it.measuredHeight
        }
        var contentHeight = 0
        content?.let {
            it.measure(
                exactWidth,
                if (heightMode == MeasureSpec.UNSPECIFIED) MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                else MeasureSpec.makeMeasureSpec((height - footerHeight).coerceAtLeast(0), MeasureSpec.EXACTLY)
            )
            contentHeight = it.measuredHeight
        }
        setMeasuredDimension(width, if (heightMode == MeasureSpec.UNSPECIFIED) contentHeight + footerHeight else height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var top = 0
        content?.let {
            it.layout(0, 0, it.measuredWidth, it.measuredHeight)
            top = it.measuredHeight
        }
        footer?.takeIf { it.visibility != View.GONE }?.let { it.layout(0, top, it.measuredWidth, top + it.measuredHeight) }
    }
}
