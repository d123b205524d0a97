// Stand-in for BasePopup 2.x's BasePopupWindow (razerdp.basepopup, not served by any registry): own
// code written from the app's popups (widget/popup). Wraps an android.widget.PopupWindow; the
// content view is made in this constructor, so subclasses' initialisers can find their views.
package razerdp.basepopup

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.PopupWindow

abstract class BasePopupWindow(val context: Context) {
    private val contentView: View = onCreateContentView()
    private val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
        // The popup gets a transparent background and no dimming here, unlike BasePopup, which by
        // default shows a semi-transparent dark background behind the content.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
    }

    /** 子类返回弹窗内容，一般为 createPopupById(布局)。在本类构造时调用。 */
    abstract fun onCreateContentView(): View

    /** 显示时在内容上播放的动画；null 为无动画。 */
    protected open fun onCreateShowAnimation(): Animation? = null

    /** 收起前在内容上播放的动画；弹窗在动画时长结束后才真正关闭。null 为立刻关闭。 */
    protected open fun onCreateDismissAnimation(): Animation? = null

    fun createPopupById(layoutId: Int): View =
        LayoutInflater.from(context).inflate(layoutId, FrameLayout(context), false)

    /**
     * A missing id throws here, unlike BasePopup, whose findViewById returns null.
     */
    fun <T : View> findViewById(id: Int): T = contentView.findViewById<T>(id)!!

    /** 纵向平移动画，位置以自身高度为单位（1 为下移一个自身高度）。 */
    protected fun getTranslateVerticalAnimation(fromY: Float, toY: Float, duration: Int): Animation =
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
        ).apply { this.duration = duration.toLong() }

    /** 在 context 所属 Activity 的窗口中央显示。 */
    fun showPopupWindow() {
        var ctx = context
        while (ctx !is Activity && ctx is ContextWrapper) ctx = ctx.baseContext
        val anchor = (ctx as? Activity)?.window?.decorView ?: return
        contentView.clearAnimation()
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0)
        onCreateShowAnimation()?.let { contentView.startAnimation(it) }
    }

    fun dismiss() {
        if (!popupWindow.isShowing) return
        val animation = onCreateDismissAnimation()
        if (animation == null) {
            popupWindow.dismiss()
            return
        }
        animation.fillAfter = true
        contentView.startAnimation(animation)
        contentView.postDelayed({ if (popupWindow.isShowing) popupWindow.dismiss() }, animation.duration)
    }
}
