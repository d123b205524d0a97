/*
 * Declares six presenter requests, each matched by name to a view callback: new information,
 * group-manager info by type, banner bitmaps, two separate user-ID lookups on the same content
 * input, and all teams.
 */
package cn.fenvilin.yushanisland.mvp.contract

import android.graphics.Bitmap
import cn.fenvilin.yushanisland.bean.response.AllTeamBean
import cn.fenvilin.yushanisland.bean.response.HomeGroupManagerEntity
import cn.fenvilin.yushanisland.bean.response.NewInformationEntity
import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.patrol.mvp.MvpView

class HomeContract {
    interface HomeViewer : MvpView {
        /**
         * The list may be null, so the view must handle a missing result as well as an empty one.
         */
        fun onRequestNewNewInformation(t : List<NewInformationEntity.NewInformationEntityInner>?)
        fun onRequestHomeGroupManagerInfo(t : MutableList<HomeGroupManagerEntity>)
        fun getBannerSuccess(t: List<Bitmap>)
        fun getUserID2Success(data: BaseHttpResponse<String>)
        fun getUserIDSuccess(data: BaseHttpResponse<String>)
        fun getAllTeamSuccess(t: BaseHttpResponse<AllTeamBean>)

    }
    interface HomePresenter : IPresenter<HomeViewer> {
        /**
         * A call with no arguments requests page 1 with size 6, publishStatus 1 and loading shown;
         * overrides inherit these defaults.
         */
        fun requestNewInformation(page: Int=1,size:Int=6,publishStatus:Int=1,isShowLoading:Boolean=true)
        fun requestHomeGroupManagerInfo(type:Int)
        fun getUserID(content : String)
        fun getUserID2(content : String)
        fun getBanner()
        fun getAllTeam()

    }
}
