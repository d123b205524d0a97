/*
 * Declares the password change: the presenter takes the old password and the new one twice, and
 * updatePassword on the viewer receives the String response.
 */
package cn.fenvilin.yushanisland.mvp.contract

import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.patrol.mvp.MvpView

class UpdatePasswordContract {
    interface UpdatePasswordViewer : MvpView {
        fun updatePassword(t: BaseHttpResponse<String>)
    }

    interface UpdatePasswordPresenter : IPresenter<UpdatePasswordViewer> {
        /**
         * The viewer callback always receives a non-null response.
         */
        fun gotoUpdatePassword(oldPassword: String, newPassword1: String, newPassword2: String)
    }
}
