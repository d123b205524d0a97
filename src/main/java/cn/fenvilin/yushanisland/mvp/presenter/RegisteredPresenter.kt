/*
 * Builds a registration form map from a RegisteredRequest and posts it through apiServer. It also
 * asks the server to send a verification code to a phone number. Each result goes to the viewer
 * held by BasePresenter.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import cn.fenvilin.yushanisland.bean.RegisteredBean
import cn.fenvilin.yushanisland.bean.request.RegisteredRequest
import cn.fenvilin.yushanisland.mvp.contract.RegisteredContract
import cn.fenvilin.yushanisland.net.RxObserver
import cn.fenvilin.yushanisland.util.putNotNull

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.mvp.network.RxSchedule
import com.fenvilin.yushanisland.base.BasePresenter

//依赖于View接口的Presenter
class RegisteredPresenter : BasePresenter<RegisteredContract.RegisteredViewer>(), RegisteredContract.RegisteredPresenter {

    override fun registered(registeredRequest: RegisteredRequest) {
        // Each field is added under a fixed server key through putNotNull, and calls are chained
        // so that each one returns the map.
        val map = HashMap<String, String>()
                .putNotNull("companyCode", registeredRequest.companyCode)
                .putNotNull("userCode", registeredRequest.userMobile)
                .putNotNull("userName", registeredRequest.userName)
                .putNotNull("userPassword", registeredRequest.userPassword)
                .putNotNull("userSex", registeredRequest.userSex.toString())
                .putNotNull("userMobile", registeredRequest.userMobile)
                .putNotNull("mobileAuthCode", registeredRequest.mobileAuthCode)
                .putNotNull("userIdCard", registeredRequest.userIdCard)
        apiServer.registered(map)
                .compose(RxSchedule.io2main(viewer))
                .subscribe(object : RxObserver<BaseHttpResponse<RegisteredBean>>() {
                    override fun onSuccess(t: BaseHttpResponse<RegisteredBean>) {
                        // A successful response with null data makes no call to the viewer.
                        t.data?.let {
                            viewer?.registeredWin(it)
                        }
                    }

                })
    }

    override fun sendCode(phone: String) {
        apiServer.sendCode(phone)
                .compose(RxSchedule.io2main(viewer))
                .subscribe(object : RxObserver<BaseHttpResponse<String>>() {
                    override fun onSuccess(t: BaseHttpResponse<String>) {
                        // The response body is ignored. On success the view is always told true,
                        // and this class never reports false.
                        viewer?.sendCodeFinish(true)
                    }
                })
    }


}
