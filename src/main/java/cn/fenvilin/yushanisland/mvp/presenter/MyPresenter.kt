/*
 * Fetches a score and a health code from apiServer and draws the health code's encrypted text as a
 * colored QR bitmap. Both requests report back to the viewer held by BasePresenter, and the
 * `viewer?.` calls mean nothing happens if no viewer is set. requestHealthyCode passes its data
 * through createImage in a map step. createImage can also be called by itself to draw any string.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import android.graphics.Bitmap
import android.text.TextUtils

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.app.YsdApplication
import cn.fenvilin.yushanisland.mvp.contract.MyContract
import cn.fenvilin.yushanisland.net.RxObserver

import com.freak.kotlinhttpmanager.kotlinhttpmanager.log.LogUtil
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.mvp.network.RxSchedule
import com.fenvilin.yushanisland.base.BasePresenter
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import io.reactivex.functions.Consumer

import java.util.Hashtable

//依赖于View接口的Presenter
class MyPresenter : BasePresenter<MyContract.MyViewer>(), MyContract.MyPresenter {

    override fun getScore() {
        // The scheduler is given the viewer here, unlike in requestHealthyCode. Only success is
        // handled in this class; failures follow RxObserver's own handling.
        apiServer.getScore()
                .compose(RxSchedule.io2main(viewer))
                .subscribe(object : RxObserver<BaseHttpResponse<String>>() {
                    override fun onSuccess(t: BaseHttpResponse<String>) {
                        viewer?.getScoreSuccess(t)
                    }

                })
    }

    /**
     * The map step comes after the compose, so the bitmap is built on whatever thread io2main
     * delivers on. Errors go to onRequestError rather than through RxObserver.
     */
    override fun requestHealthyCode(idCard: String) {
        apiServer.requestHealthyCode(idCard)
                .compose(RxSchedule.io2main())
                .map {
                    val healthCodeEncryptStr = it.data?.healthCodeEncryptStr
                    val healthCodeColor = it.data?.healthCodeColor
                    var colorInt: Int? = null
                    // RxJava takes no null from map, so the image goes on in a list of none or one.
                    listOfNotNull(if (null != healthCodeEncryptStr && null != healthCodeColor) {
                        // Codes 1 to 4 each get a fixed ARGB value. Any other code falls back to
                        // the same value as code 2.
                        when (healthCodeColor) {
                            1 -> colorInt = 0xFF24B064.toInt()
                            2 -> colorInt = 0xFFFAC110.toInt()
                            3 -> colorInt = 0xFFFF0201.toInt()
                            4 -> colorInt = 0xFFFFFFFF.toInt()
                            else -> colorInt = 0xFFFAC110.toInt()
                        }
                        // Code 4 gives the same opaque white that createImage uses for blank
                        // pixels, so no bitmap is made and the view receives null.
                        if (colorInt != 0xFFFFFFFF.toInt()) {
                            // Width and height both come from the dp_59 dimension, converted to
                            // pixels and truncated to Int.
                            createImage(
                                    healthCodeEncryptStr,
                                    YsdApplication.application.resources.getDimension(R.dimen.dp_59)
                                            .toInt(),
                                    YsdApplication.application.resources.getDimension(R.dimen.dp_59)
                                            .toInt(),
                                    colorInt
                            )
                        } else null
                    } else null)
                }

                .subscribe(Consumer {
                    // firstOrNull turns the empty list back into null. The list is empty when
                    // data, text or color is missing, when the code is 4, or when createImage
                    // returned null.
                    viewer?.onRequestHealthyCode(it.firstOrNull())
                }, Consumer {
                    // A missing exception message is replaced by a fixed fallback text.
                    viewer?.onRequestError(it.message ?: "数据异常")
                })
    }

    /**
     * 根据字符串生成二维码
     */
    fun createImage(
            text: String,
            w: Int,
            h: Int,
            color: Int
    ): Bitmap? {
        // An empty string gives no bitmap.
        if (TextUtils.isEmpty(text)) {
            return null
        }

        try {
            val hints = Hashtable<EncodeHintType, Any>()
            // 编码、设置字符集
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            // 设置纠错等级
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            //设置外边框
            hints[EncodeHintType.MARGIN] = 0

            // With margin 0, the matrix is asked to fill the whole w by h area, with no quiet zone
            // added by the hints.
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints)
            // Pixels are stored row by row. With w = 3, the point x = 1, y = 2 lands at index 2 *
            // 3 + 1 = 7.
            val pixels = IntArray(w * h)// 通过像素数组生成bitmap
            for (y in 0 until h) {
                for (x in 0 until w) {
                    if (matrix.get(x, y)) {
                        //黑色色块像素设置为指定颜色
                        pixels[y * w + x] = color
                    } else {
                        //空白区域像素设置 白色
                        pixels[y * w + x] = 0xffffffff.toInt()

                    }

                }
            }

            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            // A stride of w matches the row-by-row layout of the pixels array.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h)

            LogUtil.d("bitmap===" + bitmap.toString())
            return bitmap
        } catch (e: WriterException) {
            // Only WriterException is caught here; any other exception leaves the method.
            e.printStackTrace()
        }

        return null
    }

}
