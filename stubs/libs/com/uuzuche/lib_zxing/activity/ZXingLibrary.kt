// Stand-in for ZXingLibrary's setup entry (com.uuzuche.lib_zxing, not served by any registry): own
// code written from the app's caller (YsdApplication).
package com.uuzuche.lib_zxing.activity

import android.content.Context

object ZXingLibrary {
    /** 原库在此记下屏幕尺寸给相机取景框用；替身 CaptureActivity 不开相机，不需要任何设置。 */
    @JvmStatic
    fun initDisplayOpinion(context: Context) {
    }
}
