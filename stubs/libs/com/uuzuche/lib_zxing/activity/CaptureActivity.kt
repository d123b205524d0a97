// Stand-in for ZXingLibrary's camera scan screen CaptureActivity (not served by any registry): own
// code written from the app's callers. Instead of a camera it takes an image Uri as its intent data
// (a file path, file:// or content:// Uri), decodes the QR/bar code in it with zxing core and
// finishes with RESULT_OK and the CodeUtils extras; without intent data it finishes RESULT_CANCELED.
package com.uuzuche.lib_zxing.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.io.File

class CaptureActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data
        if (uri == null) {
            setResult(RESULT_CANCELED)
        } else {
            val text = loadBitmap(uri)?.let { decode(it) }
            val extras = Bundle()
            if (text != null) {
                extras.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS)
                extras.putString(CodeUtils.RESULT_STRING, text)
            } else {
                extras.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED)
            }
            setResult(RESULT_OK, Intent().putExtras(extras))
        }
        finish()
    }

    /** 读出图片（大图按 2 的幂缩到边长不超过 2048）；读不出时为 null。 */
    private fun loadBitmap(uri: Uri): Bitmap? {
        fun options(sample: Int) = BitmapFactory.Options().apply { inSampleSize = sample }
        // 文件用 java.io 流读（Robolectric 下 BitmapFactory.decodeFile 关文件时要反射 java.io）
        fun read(opts: BitmapFactory.Options): Bitmap? =
            (if (uri.scheme == null || uri.scheme == "file") File(uri.path!!).inputStream() else contentResolver.openInputStream(uri))
                ?.use { BitmapFactory.decodeStream(it, null, opts) }
        val bounds = options(1).apply { inJustDecodeBounds = true }
        runCatching { read(bounds) }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 2048) sample *= 2
        return runCatching { read(options(sample)) }.getOrNull()
    }

    /** 图中码的文字；没有可解的码时为 null。 */
    private fun decode(bitmap: Bitmap): String? {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        val hints = mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.CHARACTER_SET to "UTF-8")
        return try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints).text
        } catch (e: ReaderException) {
            null
        }
    }
}
