/*
 * Password-change screen that checks the three fields locally and, only if all checks pass, sends
 * MD5 hashes of them through the presenter. On the success callback it shows a toast, clears the
 * token and all preferences, and restarts at StartActivity in a new task, so the user has to sign
 * in again.
 */
package cn.fenvilin.yushanisland.mvp.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.mvp.contract.UpdatePasswordContract
import cn.fenvilin.yushanisland.mvp.presenter.UpdatePasswordPresenter
import cn.fenvilin.yushanisland.util.getMd5Value
import cn.fenvilin.yushanisland.util.showToast

import com.blankj.utilcode.util.ToastUtils
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.wisdompark.util.SPUser
import com.fenvilin.wisdompark.util.SPUtil
import com.fenvilin.yushanisland.base.BaseActivity

import java.util.regex.Pattern

class UpdatePasswordActivity : BaseActivity<UpdatePasswordContract.UpdatePasswordViewer, UpdatePasswordContract.UpdatePasswordPresenter>(), UpdatePasswordContract.UpdatePasswordViewer {
    companion object {
        fun startNewActivity(context: Context) {
            context.startActivity(Intent(context, UpdatePasswordActivity::class.java))
        }
    }

    /**
     * Wires the confirm view to validation and the back view to closing the screen.
     */
    override fun initialization() {
        findViewById<View>(R.id.vw_complete).setOnClickListener {
            gotoUpdatePassword()
        }
        findViewById<View>(R.id.back_view).setOnClickListener {
            finish()
        }
    }

    /**
     * matches() needs the whole string to fit, so only 6 to 20 ASCII letters or digits pass:
     * "abc123" passes, while "abc12" (five characters) and "abc 123" (a space) fail.
     */
    private fun matchingPsd(psd: String): Boolean {
        val pattern = Pattern.compile("^[0-9a-zA-Z]{6,20}")
        return pattern.matcher(psd).matches()
    }

    /**
     * Fields are trimmed first, so whitespace-only input counts as empty. Checks run in order:
     * empties, mismatch, then format. Because new and confirm must already be equal, checking the
     * format of the new password alone covers both.
     */
    private fun gotoUpdatePassword() {
        val oldPwd = findViewById<EditText>(R.id.et_old_password).text.toString().trim()
        val newPwd = findViewById<EditText>(R.id.et_setting_password).text.toString().trim()
        val confirmPwd = findViewById<EditText>(R.id.et_confirm_password).text.toString().trim()
        if (oldPwd.isEmpty()) {
            showToast("请输入原密码！", this)
            return
        }
        if (newPwd.isEmpty()) {
            showToast("请输入新密码！", this)
            return
        }
        if (confirmPwd.isEmpty()) {
            showToast("请输入确认新密码！", this)
            return
        }
        if (newPwd != confirmPwd) {
            showToast("两次密码输入不一致！", this)
            return
        }
        if (!matchingPsd(newPwd)) {
            ToastUtils.showShort("密码必须是6-20字母或数字")
            return
        }
        // Only hashes are sent, never the plain text.
        presenter.gotoUpdatePassword(getMd5Value(oldPwd), getMd5Value(newPwd), getMd5Value(confirmPwd))
    }

    override fun createPresenter(): UpdatePasswordPresenter = UpdatePasswordPresenter()

    /**
     * The toast is shown before the restart, and clearing the session means the old login cannot
     * be reused after the change.
     */
    override fun updatePassword(t: BaseHttpResponse<String>) {
        showToast("修改密码成功", this)
        SPUser.cleanToken()
        SPUtil.clear()
        startActivity(Intent(this,StartActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
    }

    override fun getResLayout(): Int = R.layout.activity_update_password

}
