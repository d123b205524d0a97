/*
 * Holds one compile-time string constant, inlined wherever it is referenced in the app.
 */
package cn.fenvilin.yushanisland.constant

object Constans {
    const val NFC_KEY = "NFC_KEY_PLACEHOLDER"
}
