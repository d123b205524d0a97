// Stand-in for Android-PickerView's TimePickerBuilder (not served by any registry): own code written
// from the app's caller (`TimePickerBuilder(ctx) { date, v -> }.build()`).
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {
    fun build(): TimePickerView = TimePickerView(context, listener)
}
