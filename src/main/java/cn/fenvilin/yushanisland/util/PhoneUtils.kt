/*
 * Validates mobile numbers with one precompiled regex, where matches needs the whole string to
 * fit.
 */
package cn.fenvilin.yushanisland.util

object PhoneUtils {
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    /** 大陆手机号：1[3-9] 开头的 11 位数字 */
    fun isMobileNO(mobiles: String): Boolean = MOBILE.matches(mobiles)
}
