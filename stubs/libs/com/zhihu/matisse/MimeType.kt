// Stand-in for Matisse's MimeType (com.zhihu.matisse, not served by any registry): own code written
// from the app's caller (`MimeType.of(MimeType.JPEG, MimeType.PNG)`).
package com.zhihu.matisse

enum class MimeType(val mimeTypeName: String) {
    JPEG("image/jpeg"),
    PNG("image/png");

    companion object {
        @JvmStatic
        fun of(type: MimeType, vararg rest: MimeType): Set<MimeType> = linkedSetOf(type, *rest)
    }
}
