package cn.fenvilin.yushanisland.mvp.contract

import android.graphics.Bitmap
import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.patrol.mvp.MvpView

/**
 * The score response is non-null; the health-code bitmap may be null.
 */
class MyContract {
    interface MyViewer : MvpView {
        fun getScoreSuccess(t: BaseHttpResponse<String>)
        fun onRequestHealthyCode(bitmap: Bitmap?)
    }

    interface MyPresenter : IPresenter<MyViewer> {
        fun getScore()

        fun requestHealthyCode(idCard: String)

    }
}
