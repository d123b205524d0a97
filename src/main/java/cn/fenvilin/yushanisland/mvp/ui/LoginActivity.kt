/*
 * Login screen that checks the entered user name and password, sends them to LoginPresenter, and
 * acts on the presenter's callbacks: login, loginErro or AuthorizationCodeLog. The user name and
 * password must be non-blank; an optional authorization code decides which presenter request is
 * made. On a successful login, the token goes to SPUser and profile fields go to SPUtil under
 * fixed keys, which MainActivity reads back. The error code "615" reveals the authorization-code
 * field, so the next submit can take the authorization path.
 */
package cn.fenvilin.yushanisland.mvp.ui

import android.content.Intent
import android.view.View

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.bean.LoginBean
import cn.fenvilin.yushanisland.mvp.contract.LoginContract
import cn.fenvilin.yushanisland.mvp.presenter.LoginPresenter
import cn.fenvilin.yushanisland.util.getMd5Value
import cn.fenvilin.yushanisland.util.showToast

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.wisdompark.util.SPUser
import com.fenvilin.wisdompark.util.SPUtil
import com.fenvilin.yushanisland.base.BaseActivity

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity<LoginContract.LoginViewer,LoginContract.LoginPresenter>(),LoginContract.LoginViewer{

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    override fun getResLayout(): Int {
        return R.layout.activity_login
    }

    override fun initialization() {
        setTitleBar("登录")
        btn_log.setOnClickListener {
            useValidation()
        }
    }
    override fun login(t :BaseHttpResponse<LoginBean>){
        // A response whose data is null throws here, before anything is stored or any screen is
        // opened.
        val loginBean = t.data!!
        SPUser.saveToken(loginBean.records.token)
        SPUtil.put("user_score",loginBean.score)
        SPUtil.put("user_name",loginBean.records.userName)
        SPUtil.put("company_name",loginBean.records.companyName)
        SPUtil.put("company_code",loginBean.records.companyId)
        SPUtil.put("user_phone",loginBean.records.userMobile)
        // MainActivity.initData reads "user_normal" and "user_roletype" back with SPUtil.getInt.
        SPUtil.put("user_normal",loginBean.records.normal)
        SPUtil.put("user_roletype",loginBean.records.roleType)
        SPUtil.put("USER_ID_CARD",loginBean.records.userIdCard)
        val intent = Intent(this, MainActivity::class.java)
        //清空任务栈后打开主页
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        // Closes the login screen after MainActivity has been started in a fresh task.
        finish()
    }

    /**
     * Returns after the first blank field and shows a toast for it. Both the checks and the values
     * sent use trimmed text, and the password passes through getMd5Value before it reaches the
     * presenter.
     */
    private fun useValidation(){
        val userName = et_name.text.toString()
        if(userName.trim().isEmpty()){
            showToast("用户名不能为空！",this)
            return
        }
        val userPass = et_password.text.toString()
        if(userPass.trim().isEmpty()){
            showToast("密码不能为空！",this)
            return
        }
        val authorizationCode = et_authorization_code.text.toString()
        // Whitespace-only input counts as no code. For example, "  " sends requestLogin with a
        // trailing 0 instead.
        if(authorizationCode.trim().isNotEmpty()){
              // The argument order here is name, code, then the transformed password, which
              // differs from requestLogin.
              presenter.requesAuthorizationCode(et_name.text.toString().trim(),et_authorization_code.text.toString().trim(),et_password.text.toString().trim().getMd5Value())
        }else{
            presenter.requestLogin(et_name.text.toString().trim(),et_password.text.toString().trim().getMd5Value(),0)
        }

    }

    /**
     * Only "615" shows the authorization-code field; any other code hides it.
     */
    override fun loginErro(code: String) {
        if(code == "615"){
            et_authorization_code.visibility = View.VISIBLE
        }else{
            et_authorization_code.visibility = View.GONE
        }
    }

    /**
     * This path opens StartActivity rather than MainActivity, stores nothing and does not read the
     * response body.
     */
    override fun AuthorizationCodeLog(t: BaseHttpResponse<String>) {
        startActivity<StartActivity>()
        finish()
    }
}
