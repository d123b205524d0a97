/*
 * Hides the soft keyboard of the window that holds a given view. A null view does nothing, and
 * flag 0 adds no conditions to the hide request.
 */
package cn.fenvilin.yushanisland.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object CommonUtil {
    /** 收起 view 所在窗口的软键盘 */
    fun hideSoftInput(view: View?) {
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
