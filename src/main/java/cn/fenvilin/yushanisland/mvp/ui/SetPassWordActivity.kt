/*
 * Checks a password change entered in three fields when the title bar's action is tapped. The
 * handler first tests the old, new and confirm fields for blank text. It then checks that confirm
 * and new match after trimming, and finally that the confirm value fits matchingPsd's pattern. It
 * stops with a toast at the first failure. startNewActivity opens the screen with a plain
 * startActivity, so the caller gets no result back.
 */
package cn.fenvilin.yushanisland.mvp.ui

import android.content.Context
import android.content.Intent
import android.widget.EditText
import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.mvp.contract.AppealDetailsContract
import cn.fenvilin.yushanisland.mvp.presenter.AppealDetailsPresenter
import cn.fenvilin.yushanisland.mvp.ui.view.CustomTitleBarView
import com.blankj.utilcode.util.ToastUtils
import com.fenvilin.yushanisland.base.BaseActivity
import java.util.regex.Pattern

class SetPassWordActivity : BaseActivity<AppealDetailsContract.AppealDetailsViewer, AppealDetailsPresenter>() {

    override fun getResLayout(): Int {
        return R.layout.activity_setting_psd
    }

    override fun initialization() {
        initEvent()
    }

    private fun initEvent() {
        val titleBarView = findViewById<CustomTitleBarView>(R.id.bar_view_setting_psd)

        titleBarView.setTitleBarData(getString(R.string.set_psd),"完成"){
            val oldPsdStr = findViewById<EditText>(R.id.et_activity_setting_old_psd).text

            // isNullOrBlank treats input made only of whitespace as empty, so a password of spaces
            // is rejected here.
            if(oldPsdStr.isNullOrBlank()){
                ToastUtils.showShort("旧密码不能为空")
                return@setTitleBarData
            }

            val newPsdStr = findViewById<EditText>(R.id.et_activity_setting_new_psd).text

            if(newPsdStr.isNullOrBlank()){
                ToastUtils.showShort("新密码不能为空")
                return@setTitleBarData
            }

            val confirmPsdStr = findViewById<EditText>(R.id.et_activity_setting_confirm_psd).text

            if(confirmPsdStr.isNullOrBlank()){
                ToastUtils.showShort("确认密码不能为空")
                return@setTitleBarData
            }

            // Both values are trimmed first, so leading or trailing spaces do not count as a
            // mismatch.
            if(findViewById<EditText>(R.id.et_activity_setting_confirm_psd).text.trim() != findViewById<EditText>(R.id.et_activity_setting_new_psd).text.trim()){
                ToastUtils.showShort("两次密码不一致")
                return@setTitleBarData
            }

            // New and confirm already match at this point, so checking the confirm value also
            // checks the new password.
            if(!matchingPsd(findViewById<EditText>(R.id.et_activity_setting_confirm_psd).text.trim().toString())){
                ToastUtils.showShort("密码必须是6-20字母或数字")
            }
        }
    }

    private fun matchingPsd(psd : String) : Boolean{
        // matches() requires the whole string to fit the pattern. For example, "abc123" passes,
        // while "abc12" (five characters) and "abc_123" (underscore) fail. Letters outside ASCII
        // fail as well.
        return Pattern.compile("^[0-9a-zA-Z]{6,20}").matcher(psd).matches()
    }

    override fun createPresenter(): AppealDetailsPresenter {
        return AppealDetailsPresenter()
    }

    companion object{
        fun startNewActivity(context: Context){
            val intent = Intent(context,SetPassWordActivity::class.java)
            context.startActivity(intent)
        }
    }
}
