/*
 * Declares the user-information contract: each presenter method, from fetching a user by idcardNo
 * to listing all teams, has a matching success callback on the viewer that receives a
 * BaseHttpResponse.
 */
package cn.fenvilin.yushanisland.mvp.contract

import cn.fenvilin.yushanisland.bean.request.UpdateTeamRequest
import cn.fenvilin.yushanisland.bean.response.AllTeamBean
import cn.fenvilin.yushanisland.bean.response.UserInfoBean
import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.patrol.mvp.MvpView

class UserInfoContract {
    /**
     * Only getUserInfo has an error callback.
     */
    interface UserInfoViewer : MvpView {
        fun getUserInfoSuccess(t: BaseHttpResponse<UserInfoBean>)
        fun getUserInfoError(code: String)
        fun setUserStatusSuccess(t: BaseHttpResponse<String>)
        fun setCheckRecordSuccess(t: BaseHttpResponse<String>)
        fun setCompanyNameSuccess(t: BaseHttpResponse<String>)
        fun updateTeamSuccess(t: BaseHttpResponse<String>)
        fun getAllTeamSuccess(t: BaseHttpResponse<AllTeamBean>)
    }

    interface UserInfoPresenter : IPresenter<UserInfoViewer> {

        fun getUserInfo(idcardNo: String)

        /**
         * islandStatus and inoutType are Int codes whose values are not defined here.
         */
        fun setUserStatus(idcardNo: String, passTime: String, islandStatus: Int, inoutType: Int)

        /**
         * companyId is an Int here but a String in setCompanyName.
         */
        fun setCheckRecord(
            idcardNo: String,
            name: String,
            inoutType: Int,
            companyId: Int,
            createAddress: String
        )

        fun setCompanyName(idcardNo: String, companyId: String)

        /**
         * Team changes go in one UpdateTeamRequest object rather than separate parameters.
         */
        fun updateTeam(updateTeamRequest: UpdateTeamRequest)

        fun getAllTeam()
    }
}
