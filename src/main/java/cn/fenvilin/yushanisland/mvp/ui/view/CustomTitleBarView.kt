/*
 * Defines a title bar that inflates its own layout into itself and paints a fixed background
 * colour, whichever of the three constructors the inflater or the code calls. After the view
 * exists, callers invoke setTitleBarData to set the centre and right texts and to hook up the
 * close button and the right-text click. The close button runs the optional callback first and
 * then finishes the hosting activity.
 */
package cn.fenvilin.yushanisland.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import cn.fenvilin.yushanisland.R

class CustomTitleBarView : RelativeLayout {
    constructor(context: Context) : super(context) {
        // With attachToRoot true, the layout's root becomes a child of this RelativeLayout, so
        // findViewById on this view can reach its children.
        LayoutInflater.from(context).inflate(R.layout.view_custom_title_bar, this, true)
        setBackgroundColor(ContextCompat.getColor(context, R.color.home_bottom_selected))
    }

    constructor(context: Context, attributeSet: AttributeSet) :
            super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_title_bar, this, true)
        setBackgroundColor(ContextCompat.getColor(context, R.color.home_bottom_selected))
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) :
            super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_title_bar, this, true)
        setBackgroundColor(ContextCompat.getColor(context, R.color.home_bottom_selected))
    }

    fun setTitleBarData(centerContent: String, rightContent: String = "", close: (() -> Unit)? = null, rightOnclick: ((View) -> Unit)? = null) {
        findViewById<View>(R.id.view_title_bar_close_bt).setOnClickListener {
            close?.invoke()
            // If the context is a wrapper such as a ContextThemeWrapper instead of the activity
            // itself, the as? cast gives null and nothing is finished; only the close callback
            // runs.
            val activity = context as? AppCompatActivity
            activity?.finish()
        }
        findViewById<TextView>(R.id.tv_title_bar_centre_title).text = centerContent
        findViewById<TextView>(R.id.tv_title_bar_right_text).text = rightContent
        // With an empty rightContent, the right text is blanked and the method returns before any
        // click listener is attached, so rightOnclick is ignored in that case.
        if (rightContent.isEmpty()) {
            return
        }
        findViewById<TextView>(R.id.tv_title_bar_right_text).setOnClickListener {
            if (null != rightOnclick) {
                rightOnclick(it)
            }
        }
    }
}
