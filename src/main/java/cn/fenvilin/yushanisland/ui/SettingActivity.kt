/*
 * Settings screen that opens the password and about screens from its rows and handles logout.
 * Logout goes through a confirmation dialog whose positive button asks the presenter to log out.
 * Both the success and the error callback then wipe the stored token and preferences and restart
 * at StartActivity in a fresh task; they differ only in the toast shown.
 */
package cn.fenvilin.yushanisland.ui

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.mvp.contract.SettingContract
import cn.fenvilin.yushanisland.mvp.presenter.SettingPresenter
import cn.fenvilin.yushanisland.mvp.ui.SetPassWordActivity
import cn.fenvilin.yushanisland.mvp.ui.StartActivity
import cn.fenvilin.yushanisland.mvp.ui.UpdatePasswordActivity
import cn.fenvilin.yushanisland.mvp.ui.my.AboutActivity

import com.blankj.utilcode.util.ToastUtils
import com.cl.xdialog.XDialog
import com.cl.xdialog.base.BindViewHolder
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.wisdompark.util.SPUser
import com.fenvilin.wisdompark.util.SPUtil
import com.fenvilin.yushanisland.base.BaseActivity

import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity<SettingContract.SettingViewer, SettingPresenter>(), SettingContract.SettingViewer {

    override fun getResLayout(): Int = R.layout.activity_setting

    companion object {
        fun startNewActivity(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    override fun initialization() {
        initEvent()
    }

    private fun initEvent() {
        tv_activity_setting_exit_logging.setOnClickListener {
            showExitLoggingDialog()
        }
        custom_view_activity_setting.setTitleBarData("设置")
        rl_activity_setting_update_psd.setOnClickListener {
            SetPassWordActivity.startNewActivity(this)
        }
        rl_activity_setting_app_version.setOnClickListener {
            AboutActivity.startNewActivity(this)
        }
        rl_activity_setting_update_psd.setOnClickListener {
            UpdatePasswordActivity.startNewActivity(this)
        }
    }

    private fun showExitLoggingDialog() {
        // Builds a centred dialog at 80% of the screen width that listens for clicks on its
        // positive and cancel buttons.
        XDialog.Builder(supportFragmentManager)
                .setLayoutRes(R.layout.dialog_exit_logging)
                .setScreenWidthAspect(this, 0.8f)
                .setGravity(Gravity.CENTER)
                .addOnClickListener(R.id.tv_dialog_exit_logging_positive, R.id.tv_dialog_exit_logging_cancel).setOnViewClickListener { viewHolder: BindViewHolder, view: View, tDialog: XDialog ->
                    when (view.id) {
                        R.id.tv_dialog_exit_logging_cancel -> {
                            tDialog.dismiss()
                        }
                        R.id.tv_dialog_exit_logging_positive -> {
                            // This only starts the request; clearing the session and navigating
                            // happen later, in loginOutSuccess or loginOutErro.
                            presenter.loginOut()
                        }
                    }
                    // Runs after either button, so the dialog closes without waiting for the
                    // logout request to return.
                    tDialog.dismiss()
                }
                .create().show()
    }

    override fun loginOutSuccess(t: BaseHttpResponse<String>) {
        gotoClearToken()
        ToastUtils.showShort("退出成功")
    }

    // The local session is cleared here as well, so either presenter callback leaves the device
    // logged out.
    override fun loginOutErro(code: String) {
        gotoClearToken()
        ToastUtils.showShort("退出失败")
    }

    override fun createPresenter(): SettingPresenter {
        return SettingPresenter()
    }

    /**
     * 清除已登录的用户信息  跳转登录页
     */
    private fun gotoClearToken() {
        // Clears the token first, then every value held through SPUtil.
        SPUser.cleanToken()
        SPUtil.clear()
        val intent = Intent(this, StartActivity::class.java)
        // NEW_TASK together with CLEAR_TASK finishes every activity in the current task, this one
        // included, so Back cannot return to the logged-in screens.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
}
