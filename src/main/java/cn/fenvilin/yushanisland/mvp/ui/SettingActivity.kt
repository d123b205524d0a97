/*
 * Settings screen that ends the session: confirming the dialog asks the presenter to log out, and
 * both the success and the error callback run the same cleanup. That cleanup wipes the stored
 * token and all preferences, then restarts at StartActivity, so the local logout happens whatever
 * the server returns.
 */
package cn.fenvilin.yushanisland.mvp.ui

import android.content.Intent

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.mvp.contract.SettingContract
import cn.fenvilin.yushanisland.mvp.presenter.SettingPresenter

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.wisdompark.util.SPUser
import com.fenvilin.wisdompark.util.SPUtil
import com.fenvilin.yushanisland.base.BaseActivity

import org.jetbrains.anko.alert

class SettingActivity : BaseActivity<SettingContract.SettingViewer, SettingContract.SettingPresenter>(), SettingContract.SettingViewer {
    /**
     * A failed logout request still clears local state, so choosing to exit never leaves the user
     * signed in.
     */
    override fun loginOutErro(code: String) {
        gotoClearToken()
    }

    override fun createPresenter(): SettingPresenter = SettingPresenter()

    override fun loginOutSuccess(t: BaseHttpResponse<String>) {
        gotoClearToken()
    }

    override fun initialization() {
    }

    /**
     * Only the positive button sends the logout request; the negative button just closes the
     * dialog.
     */
    private fun showAlert() {
        alert("确定要退出账号?", "退出账号") {
            positiveButton(android.R.string.yes) {
                gotoLoginOut()
            }
            negativeButton(android.R.string.no) { }
        }.show()
    }

    fun gotoLoginOut() {
        presenter.loginOut()
    }

    private fun gotoClearToken() {
        SPUser.cleanToken()
        SPUtil.clear()
        // NEW_TASK with CLEAR_TASK removes this screen and every activity below it, so Back cannot
        // return to signed-in pages.
        startActivity(Intent(this,StartActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
    }

    override fun getResLayout(): Int = R.layout.activity_setting

}
