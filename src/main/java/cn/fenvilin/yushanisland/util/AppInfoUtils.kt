/*
 * Reads the installed package's version name through the PackageManager, using the package's own
 * name.
 */
package cn.fenvilin.yushanisland.util

import android.content.Context

object AppInfoUtils {
    /** 当前安装包的 versionName，取不到时为空串 */
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
