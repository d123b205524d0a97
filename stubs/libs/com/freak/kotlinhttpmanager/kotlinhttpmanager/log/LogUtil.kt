// Stand-in for KotlinHttpManager's LogUtil (not served by any registry): own code written from the
// app's callers (`LogUtil.d(msg)`), on android.util.Log.
package com.freak.kotlinhttpmanager.kotlinhttpmanager.log

import android.util.Log

object LogUtil {
    /** 低于此级别的日志不输出。 */
    @JvmStatic
    var level = LogLevel.DEBUG

    @JvmStatic
    var tag = "LogUtil"

    @JvmStatic
    fun d(msg: String) {
        if (LogLevel.DEBUG >= level) Log.d(tag, msg)
    }
}
