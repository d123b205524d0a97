/*
 * Provides small helpers callable from Kotlin and Java. Each extension has a plain-function twin
 * with the same body. The twin's @JvmName keeps its Java name from clashing with the extension,
 * which compiles to a static method with the same name and parameters.
 */
@file:JvmName("Extensions")

package cn.fenvilin.yushanisland.util

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.security.MessageDigest

/** 短提示：msg.showToast(context) */
fun String.showToast(context: Context) {
    Toast.makeText(context, this, Toast.LENGTH_SHORT).show()
}

/** 短提示：showToast(msg, context) */
@JvmName("showToastOf")
fun showToast(msg: String, context: Context) = msg.showToast(context)

/** 长提示 */
fun showLongToast(msg: String, context: Context) {
    Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
}

/** 字符串 UTF-8 字节的 MD5，小写十六进制 */
fun String.getMd5Value(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it.toInt() and 0xff) }

@JvmName("md5Of")
fun getMd5Value(value: String): String = value.getMd5Value()

/** 只放入非空的值，返回原 map 以便链式调用 */
fun <K, V> HashMap<K, V>.putNotNull(key: K, value: V?): HashMap<K, V> {
    // A null value leaves any existing entry for that key untouched.
    if (value != null) put(key, value)
    return this
}

/** 结束下拉刷新 */
fun stopRefresh(refreshLayout: SwipeRefreshLayout?) {
    refreshLayout?.isRefreshing = false
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}
