/*
 * fun interface lets Kotlin callers pass a lambda as the listener.
 */
package cn.fenvilin.yushanisland.widget.loopview

/** LoopView 滚动停在某一项时回调该项的下标 */
fun interface OnItemSelectedListener {
    fun onItemSelected(index: Int)
}
