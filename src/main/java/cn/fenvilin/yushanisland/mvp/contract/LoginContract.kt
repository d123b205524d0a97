/*
 * Declares login by user code and password and a second request that adds an authorization code;
 * each request has its own view callback, and login failures arrive separately as a bare code
 * string.
 */
package cn.fenvilin.yushanisland.mvp.contract

import cn.fenvilin.yushanisland.bean.LoginBean
import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.patrol.mvp.MvpView

class LoginContract {
    interface LoginViewer : MvpView {
        //返回请求结果回调
        fun login(t: BaseHttpResponse<LoginBean>)

        fun loginErro(code: String)
        fun AuthorizationCodeLog(t: BaseHttpResponse<String>)
    }

    interface LoginPresenter : IPresenter<LoginViewer> {
        //登录接口请求
        fun requestLogin(userCode: String, password: String, mandatory: Int)
        fun requesAuthorizationCode(userCode: String, authCode: String, userPassword: String)

    }
}
