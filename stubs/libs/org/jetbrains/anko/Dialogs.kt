// Stand-in for Anko's `alert` dialog DSL (org.jetbrains.anko, not served by any registry): own code
// written from the app's caller (`alert(message, title) { positiveButton(..) {}; negativeButton(..) {} }.show()`),
// built on android.app.AlertDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/** 收集对话框的内容，[show] 时建出并显示 AlertDialog。 */
class AlertBuilder(val ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()

    internal fun setContent(message: CharSequence, title: CharSequence?) {
        builder.setMessage(message)
        if (title != null) builder.setTitle(title)
    }
}

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder.() -> Unit)? = null): AlertBuilder =
    AlertBuilder(this).apply {
        setContent(message, title)
        init?.invoke(this)
    }
