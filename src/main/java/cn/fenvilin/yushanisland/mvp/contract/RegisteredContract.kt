/*
 * Declares the registration flow: the presenter sends a code to a phone number and submits a
 * registration request, and the viewer hears back through sendCodeFinish and registeredWin.
 */
package cn.fenvilin.yushanisland.mvp.contract

import cn.fenvilin.yushanisland.bean.RegisteredBean
import cn.fenvilin.yushanisland.bean.request.RegisteredRequest
import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.patrol.mvp.MvpView

class RegisteredContract {
    interface RegisteredViewer : MvpView {
        /**
         * Only a Boolean is passed, so the viewer gets no error detail.
         */
        fun sendCodeFinish(isSuc: Boolean)
        /**
         * Takes a non-null RegisteredBean, so the success path always hands over a result object.
         */
        fun registeredWin(registeredBean:RegisteredBean)
    }

    interface RegisteredPresenter : IPresenter<RegisteredViewer> {
        fun sendCode(phone: String)

        fun registered(registeredRequest: RegisteredRequest)
    }
}
