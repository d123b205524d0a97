/*
 * Formats the current time as text. A new formatter is built on each call, so callers on several
 * threads never share one.
 */
package cn.fenvilin.yushanisland.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DataUtils {
    /** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
    fun getData(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
}
