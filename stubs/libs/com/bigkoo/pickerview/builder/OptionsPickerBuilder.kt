// Stand-in for Android-PickerView's OptionsPickerBuilder (not served by any registry): own code
// written from the app's caller (`OptionsPickerBuilder(ctx, listener).build<String>()`).
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(private val context: Context, private val listener: OnOptionsSelectListener) {
    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(context, listener)
}
