// Stand-in for Anko's `startActivity` (org.jetbrains.anko, not served by any registry): own code
// written from the app's callers, which start screens with `ctx.startActivity<T>("key" to value)`.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

/** 以 [params] 作为 extras 启动 [T]。 */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    fillIntentArguments(intent, params)
    startActivity(intent)
}

/** String 放入 extra；null 放入 null 的 Serializable，其它类型抛 IllegalArgumentException。 */
fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
    for ((key, value) in params) {
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is String -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
}
