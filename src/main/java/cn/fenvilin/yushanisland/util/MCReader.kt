/*
 * Turns a hex string into bytes, two characters per byte, so "0A1F" gives 0x0A and 0x1F. An odd
 * last character is ignored.
 */
package cn.fenvilin.yushanisland.util

object MCReader {
    /** "E778EAB779AC" -> 6 个字节（M1 卡密钥） */
    fun hexStringToByteArray(s: String): ByteArray =
        ByteArray(s.length / 2) { ((Character.digit(s[it * 2], 16) shl 4) + Character.digit(s[it * 2 + 1], 16)).toByte() }
}
