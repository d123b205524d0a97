// Stand-in for Android-PickerView's OptionsPickerView (not served by any registry): own code written
// from the app's caller; shows a single-choice android.app.AlertDialog of the items and hands the
// confirmed index to the listener as options1.
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

class OptionsPickerView<T> internal constructor(private val context: Context, private val listener: OnOptionsSelectListener) : BasePickerView() {
    private var items: List<T> = emptyList()
    private var selected = 0

    /** 一级选项（列表显示各项的 toString()）。 */
    fun setPicker(items: List<T>) {
        this.items = items
        selected = 0
    }

    override fun createDialog(): Dialog = AlertDialog.Builder(context)
        .setSingleChoiceItems(items.map { it.toString() }.toTypedArray(), selected) { _, which -> selected = which }
        .setPositiveButton("确定") { _, _ -> listener.onOptionsSelect(selected, 0, 0, null) }
        .setNegativeButton("取消", null)
        .create()
}
