// Stand-in for Matisse (com.zhihu.matisse, not served by any registry): own code written from the
// app's caller. `from(activity).choose(...)...forResult(code)` opens the system picker
// (Intent.ACTION_GET_CONTENT) for the chosen image types; `obtainPathResult(data)` reads the
// chosen files back as paths.
package com.zhihu.matisse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File

class Matisse private constructor(internal val activity: Activity) {

    /** 选择的 MIME 类型；[mediaTypeExclusive] 在系统选择器里没有对应，只保存。 */
    fun choose(mimeTypes: Set<MimeType>, mediaTypeExclusive: Boolean): SelectionCreator =
        SelectionCreator(this, mimeTypes)

    companion object {
        @JvmStatic
        fun from(activity: Activity): Matisse {
            appContext = activity.applicationContext
            return Matisse(activity)
        }

        private var appContext: Context? = null

        /**
         * 选中的文件路径：读 data 的 Uri 与 clipData：
         * file:// 或无 scheme 的 Uri 取其路径；content:// 的内容复制到缓存目录的文件，取该文件路径。
         */
        @JvmStatic
        fun obtainPathResult(data: Intent): List<String> {
            val uris = ArrayList<Uri>()
            data.clipData?.let { clip -> for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uris.add(it) } }
            data.data?.let { if (it !in uris) uris.add(it) }
            return uris.mapNotNull { pathOf(it) }
        }

        private fun pathOf(uri: Uri): String? {
            if (uri.scheme == null || uri.scheme == "file") return uri.path
            val ctx = appContext ?: return null
            val file = File(ctx.cacheDir, "matisse_${System.currentTimeMillis()}_${uri.lastPathSegment?.hashCode()}")
            val input = ctx.contentResolver.openInputStream(uri) ?: return null
            input.use { src -> file.outputStream().use { src.copyTo(it) } }
            return file.path
        }
    }
}

/**
 * 收集选择设置。系统选择器只用得上 MIME 类型与可选数量；计数、拍照、方向、缩略图比例、
 * 图片引擎、预览在系统选择器里没有对应，这些调用只为连写而返回自身。
 */
class SelectionCreator internal constructor(private val matisse: Matisse, private val mimeTypes: Set<MimeType>) {
    private var maxSelectable = 1

    fun maxSelectable(maxSelectable: Int) = apply { this.maxSelectable = maxSelectable }
    fun countable(countable: Boolean) = this
    fun showSingleMediaType(showSingleMediaType: Boolean) = this
    fun capture(enable: Boolean) = this
    fun captureStrategy(captureStrategy: CaptureStrategy) = this
    fun restrictOrientation(orientation: Int) = this
    fun thumbnailScale(scale: Float) = this
    fun imageEngine(imageEngine: GlideEngine) = this
    fun showPreview(showPreview: Boolean) = this

    /** 以 [requestCode] 启动系统选择器（ACTION_GET_CONTENT，可打开的文件）。 */
    fun forResult(requestCode: Int) {
        val names = mimeTypes.map { it.mimeTypeName }
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = names.singleOrNull() ?: "image/*"
            if (names.size > 1) putExtra(Intent.EXTRA_MIME_TYPES, names.toTypedArray())
            // Only single or multiple choice reaches the system picker, so it does not cap the
            // count at maxSelectable the way Matisse's own gallery does.
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1)
        }
        matisse.activity.startActivityForResult(intent, requestCode)
    }
}
