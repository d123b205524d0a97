// Stand-in for Matisse's CaptureStrategy (not served by any registry): own code written from the
// app's caller; where a camera capture would be stored (the system picker decides that itself).
package com.zhihu.matisse.internal.entity

class CaptureStrategy(val isPublic: Boolean, val authority: String, val directory: String)
