/*
 * Declares two request and callback pairs: requestFaceCompare sends an address, a photo path and
 * the Int inOut and answers with a FaceCompareEntity response, while requestAddressList answers
 * with a plain string list that is not wrapped in an HTTP response.
 */
package cn.fenvilin.yushanisland.mvp.contract

import cn.fenvilin.yushanisland.bean.FaceCompareEntity
import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.patrol.mvp.MvpView

class FaceCompareContract {
    interface FaceCompareView : MvpView {
        fun onRequestFaceCompare(t: BaseHttpResponse<FaceCompareEntity>)
        fun onRequestAddressList(t: ArrayList<String>)
    }

    interface FaceComparePresenter : IPresenter<FaceCompareView> {
        fun requestFaceCompare(address: String, photoPath: String, inOut: Int)
        fun requestAddressList()
    }
}
