/*
 * Shows the about screen: it sets the title, fills the version text with the installed app's
 * version name, and wires two taps. One tap asks the Bugly upgrade module to check for a new
 * version, and the other opens the dialer with a fixed number already typed in. The activity fits
 * into BaseActivity by supplying its layout and presenter, and other screens open it through the
 * companion's startNewActivity.
 */
package cn.fenvilin.yushanisland.mvp.ui.my

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.mvp.contract.AboutContract
import cn.fenvilin.yushanisland.mvp.presenter.AboutPresenter
import cn.fenvilin.yushanisland.util.AppInfoUtils

import com.fenvilin.yushanisland.base.BaseActivity
import com.tencent.bugly.beta.Beta

class AboutActivity : BaseActivity<AboutContract.AboutViewer, AboutContract.AboutPresenter>(), AboutContract.AboutViewer {
    override fun initialization() {
        setTitleBar("关于")
        findViewById<AppCompatTextView>(R.id.version_tv).text = AppInfoUtils.getVersionName(this)
        findViewById<AppCompatTextView>(R.id.version_update_tv).setOnClickListener { gotoCheckVersion() }
        findViewById<ConstraintLayout>(R.id.phone_cl).setOnClickListener { gotoPhone() }
    }

    private fun gotoPhone() {
        // 跳转到拨号界面，同时传递电话号码
        val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + 4001234567))
        // ACTION_DIAL only opens the dialer with the number filled in and leaves the user to place
        // the call, so no call permission is needed.
        startActivity(dialIntent)
    }

    private fun gotoCheckVersion() {
        // Bugly's flags mark this check as user-started and not silent.
        Beta.checkUpgrade(true, false)
    }

    override fun getResLayout() = R.layout.my_activity_about
    override fun createPresenter() = AboutPresenter()

    companion object {
        fun startNewActivity(context: Context) {
            // No FLAG_ACTIVITY_NEW_TASK is added, so callers should pass an Activity context;
            // Android requires that flag when starting from other contexts.
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

}
