/*
 * Starts Bugly crash reporting and upgrade checks. init turns off automatic upgrade checking and
 * starts Bugly with debug mode matching the build. checkUpdate runs a check only when a caller
 * asks for one.
 */
package cn.fenvilin.yushanisland.util

import android.content.Context
import android.content.pm.ApplicationInfo
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta

object BuglyUtil {
    /** Bugly 平台的 App ID（占位，发布前换成正式的） */
    const val APP_ID = "0000000000"

    fun init(context: Context) {
        // 由 MainActivity 调用 checkUpdate 检查更新
        Beta.autoCheckUpgrade = false
        // FLAG_DEBUGGABLE is set in debuggable builds, so release builds start Bugly with debug
        // off.
        val debug = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        Bugly.init(context.applicationContext, APP_ID, debug)
    }

    /** 非用户手动触发的检查：有新版本时弹出升级对话框 */
    fun checkUpdate() {
        Beta.checkUpgrade(false, false)
    }
}
