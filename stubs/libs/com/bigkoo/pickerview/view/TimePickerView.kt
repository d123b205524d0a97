// Stand-in for Android-PickerView's TimePickerView (not served by any registry): own code written
// from the app's caller; shows android.app.DatePickerDialog and hands the chosen day to the listener.
package com.bigkoo.pickerview.view

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView internal constructor(private val context: Context, private val listener: OnTimeSelectListener) : BasePickerView() {
    /** 上次选中的日期（初始为今天），下次打开时从它开始。 */
    private val selected: Calendar = Calendar.getInstance()

    override fun createDialog(): Dialog = DatePickerDialog(
        context,
        { _, year, month, day ->
            selected.set(year, month, day)
            listener.onTimeSelect(selected.time, null)
        },
        selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH)
    )
}
