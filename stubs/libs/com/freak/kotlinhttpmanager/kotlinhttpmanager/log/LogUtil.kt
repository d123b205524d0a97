// Stand-in for KotlinHttpManager's LogUtil (not served by any registry): own code written from the
// app's callers (`LogUtil.d(msg)`), on android.util.Log.
package com.freak.kotlinhttpmanager.kotlinhttpmanager.log

import android.util.Log

object LogUtil {
    @JvmStatic
    fun d(msg: String) {
        Log.d("LogUtil", msg)
    }
}
