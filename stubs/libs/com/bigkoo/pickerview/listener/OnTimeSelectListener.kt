// Stand-in for Android-PickerView's OnTimeSelectListener (not served by any registry): own code
// written from the app's caller (a `{ date, view -> }` lambda).
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
