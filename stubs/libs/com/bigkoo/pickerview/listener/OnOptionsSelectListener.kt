// Stand-in for Android-PickerView's OnOptionsSelectListener (not served by any registry): own code
// written from the app's caller.
package com.bigkoo.pickerview.listener

import android.view.View

/** options1..3：三级选项的选中位置（只有一级时 options2、options3 为 0）。 */
fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}
