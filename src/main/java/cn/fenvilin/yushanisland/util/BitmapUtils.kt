/*
 * Decodes Base64 image text into a Bitmap, first stripping an optional data-URL prefix.
 */
package cn.fenvilin.yushanisland.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object BitmapUtils {
    /**
     * Base64 图片转 Bitmap，可带 "data:image/...;base64," 头。
     * 不是图片数据时抛 IllegalArgumentException。
     */
    fun stringToBitmap(string: String): Bitmap {
        // For "data:image/png;base64,AAAA" only "AAAA" is decoded, and text without the "data:"
        // prefix is decoded whole.
        val data = if (string.startsWith("data:")) string.substringAfter(",") else string
        val bytes = Base64.decode(data, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw IllegalArgumentException("not an image")
    }
}
