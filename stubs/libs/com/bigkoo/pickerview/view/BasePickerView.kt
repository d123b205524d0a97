// Stand-in for Android-PickerView's BasePickerView (not served by any registry): own code written
// from the app's callers (show(), show(true), isShowing); the pickers are real dialogs.
package com.bigkoo.pickerview.view

import android.app.Dialog

abstract class BasePickerView {
    private var dialog: Dialog? = null

    val isShowing: Boolean get() = dialog?.isShowing == true

    protected abstract fun createDialog(): Dialog

    /** 建出并显示选择对话框（[withDialogAnim] 用对话框自带的动画，没有别的效果）。 */
    fun show(withDialogAnim: Boolean = true) {
        dialog = createDialog().also { it.show() }
    }
}
