/*
 * Holds the server addresses plus the shared key strings and request codes.
 */
package cn.fenvilin.yushanisland.app

object Api {
    /**
     * Read from a system property on every access, falling back to the built-in address when the
     * property is not set.
     */
    val BASE_URL: String get() = System.getProperty("ysd.base.url", "http://203.0.113.10:9090")
    val WEB_URL: String get() = System.getProperty("ysd.web.url", "http://203.0.113.10:9394/h5")
    const val COOKIE = "cookie"
    const val TOKEN_ABLE = "token_able"
    const val COMPANY = "company"
    const val COMPANY_CODE = "company_code"
    const val RENOVATE = "renovate"
    const val scanningCode_1 = 0X001
    const val scanningCode_2 = 0X002
}
