// Stand-in for KotlinHttpManager's LogLevel (not served by any registry): own code written from the
// app's callers (YsdApplication passes LogLevel.ERROR to HttpMethods).
package com.freak.kotlinhttpmanager.kotlinhttpmanager.log

/** 日志级别。 */
enum class LogLevel {
    ERROR
}
