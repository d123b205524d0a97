// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (not served by any registry): own code
// written from the app's layouts and callers; a text footer that SmartRefreshLayout shows below
// its content while loading more.
package com.scwang.smartrefresh.layout.footer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

class ClassicsFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    /** 加载结束后提示文字停留的毫秒数，0 为立刻收起。 */
    var finishDuration = 500
        private set

    init {
        gravity = Gravity.CENTER
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        text = "正在加载..."
    }

    fun setFinishDuration(delay: Int): ClassicsFooter {
        finishDuration = delay
        return this
    }
}
