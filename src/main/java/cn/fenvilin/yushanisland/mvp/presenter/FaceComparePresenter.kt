/*
 * Runs face comparison and loads the check addresses for the face-check page. requestFaceCompare
 * reads the photo file, Base64-encodes it, and posts it with the chosen address and the inOut
 * value. requestAddressList fetches the addresses and keeps only their text. A non-200 code from
 * the comparison reaches the viewer through the same callback as success.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import android.util.Base64

import cn.fenvilin.yushanisland.bean.FaceCompareEntity
import cn.fenvilin.yushanisland.mvp.contract.FaceCompareContract
import cn.fenvilin.yushanisland.net.RxObserver

import com.fenvilin.mvp.network.AddRessEntity
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.mvp.network.RxSchedule
import com.fenvilin.yushanisland.base.BasePresenter

import io.reactivex.Observable

import java.io.File

class FaceComparePresenter : BasePresenter<FaceCompareContract.FaceCompareView>(),
    FaceCompareContract.FaceComparePresenter {

    /**
     * photoPath 是选中照片的文件路径，在 io 线程读出并转成 Base64 后上传。
     */
    override fun requestFaceCompare(address: String, photoPath: String, inOut: Int) {
        // fromCallable defers the file read until subscription, and io2main subscribes on the io
        // scheduler, so reading and encoding stay off the main thread. NO_WRAP keeps the Base64
        // text free of line breaks. An unreadable file makes the callable throw, which ends the
        // stream as an error before the server is called.
        Observable.fromCallable { Base64.encodeToString(File(photoPath).readBytes(), Base64.NO_WRAP) }
            .flatMap { apiServer.requestFaceCompare(it, address, inOut) }
            .compose(RxSchedule.io2main(viewer))
            .subscribe(object : RxObserver<BaseHttpResponse<FaceCompareEntity>>() {
                override fun onSuccess(t: BaseHttpResponse<FaceCompareEntity>) {
                    viewer?.onRequestFaceCompare(t)
                }

                // 比对失败（非 200）也交给页面显示“比对失败”
                override fun onFailureCode(code: String) {
                    // Only code is set on this response, and every other field keeps
                    // BaseHttpResponse's defaults.
                    viewer?.onRequestFaceCompare(BaseHttpResponse<FaceCompareEntity>().also { it.code = code })
                }
            })
    }

    /**
     * 核查地址列表，只取地址文字。
     */
    override fun requestAddressList() {
        apiServer.requestAddressList()
            .compose(RxSchedule.io2main(viewer))
            .subscribe(object : RxObserver<BaseHttpResponse<List<AddRessEntity>>>() {
                override fun onSuccess(t: BaseHttpResponse<List<AddRessEntity>>) {
                    // orEmpty turns a null data list into an empty one, and mapNotNull drops
                    // entries with no address, so the viewer always gets an ArrayList of strings.
                    viewer?.onRequestAddressList(ArrayList(t.data.orEmpty().mapNotNull { it.address }))
                }
            })
    }
}
