/*
 * Drives the login screen with two requests: logging in, and binding an account with an
 * authorization code. Both compose the apiServer call with io2main given the viewer and report
 * through the nullable viewer.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import cn.fenvilin.yushanisland.bean.LoginBean
import cn.fenvilin.yushanisland.mvp.contract.LoginContract
import cn.fenvilin.yushanisland.net.RxObserver

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.mvp.network.RxSchedule
import com.fenvilin.yushanisland.base.BasePresenter

class LoginPresenter : BasePresenter<LoginContract.LoginViewer>(), LoginContract.LoginPresenter {

    /**
     * userCode, password and mandatory go to apiServer.login unchanged.
     */
    override fun requestLogin(userCode: String, password: String, mandatory: Int) {
        apiServer.login(userCode, password,mandatory)
            .compose(RxSchedule.io2main<BaseHttpResponse<LoginBean>>(viewer))
            .subscribe(object : RxObserver<BaseHttpResponse<LoginBean>>() {

                override fun onSuccess(t: BaseHttpResponse<LoginBean>) {
                    // A successful response with null data is dropped, so the viewer gets no call
                    // in that case.
                    if(t.data!=null){
                        viewer?.login(t)
                    }
                }

                // Only the code-based failure hook is overridden, and it passes the code to
                // loginErro. Other failure paths keep the RxObserver behaviour.
                override fun onFailureCode(code: String) {
                    viewer?.loginErro(code)
                }
            })

    }

    /**
     * Passes userCode, authCode and userPassword to bindAppUser in that order, then forwards the
     * whole response to AuthorizationCodeLog.
     */
    override fun requesAuthorizationCode(userCode: String, authCode: String,userPassword: String) {
        apiServer.bindAppUser(userCode,authCode,userPassword)
            .compose(RxSchedule.io2main<BaseHttpResponse<String>>(viewer))
            .subscribe(object : RxObserver<BaseHttpResponse<String>>(){
                override fun onSuccess(t: BaseHttpResponse<String>) {
                    viewer?.AuthorizationCodeLog(t)
                }
            })
    }
}
