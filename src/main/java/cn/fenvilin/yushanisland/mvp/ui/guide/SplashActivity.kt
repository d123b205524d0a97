/*
 * Shows a fullscreen splash screen for two seconds and then opens either the start screen or the
 * main screen. The choice depends on the stored login token. The token is read once in
 * initialization, before the timer starts, so a token change during the countdown is not seen.
 * onDestroy cancels the timer, so leaving early stops the navigation.
 */
package cn.fenvilin.yushanisland.mvp.ui.guide

import android.content.Intent
import android.os.CountDownTimer
import android.view.WindowManager

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.mvp.presenter.SplashContract
import cn.fenvilin.yushanisland.mvp.presenter.SplashPresenter
import cn.fenvilin.yushanisland.mvp.ui.MainActivity
import cn.fenvilin.yushanisland.mvp.ui.StartActivity

import com.fenvilin.wisdompark.util.SPUser
import com.fenvilin.yushanisland.base.BaseActivity

class SplashActivity : BaseActivity<SplashContract.SplashViewer, SplashContract.SplashPresenter>(),
    SplashContract.SplashViewer {

    private lateinit var timer: CountDownTimer

    private var token: String? = null

    override fun initialization() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        token = SPUser.token
        initTimer()
        timer.start()
    }

    private fun initTimer() {
        // Counts down 2000 ms in total with a tick every 1000 ms; onTick does nothing, so only
        // onFinish has an effect.
        timer = object : CountDownTimer(2000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                toHome()
                cancel()
            }
        }
    }

    private fun toHome() {
        // A null or empty token goes to StartActivity and any other token goes to MainActivity.
        // CLEAR_TASK with NEW_TASK, plus finish, keeps Back from returning to the splash.
        if (token.isNullOrEmpty()) {
            val targetIntent = Intent(this, StartActivity::class.java)
            targetIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(targetIntent)
            finish()
        } else {
            val targetIntent = Intent(this, MainActivity::class.java)
            targetIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(targetIntent)
            finish()
        }
    }

    override fun createPresenter(): SplashPresenter {
        return SplashPresenter()
    }

    override fun getResLayout(): Int {
        return R.layout.guide_activity_splash
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check is needed because timer is lateinit, and reading it before initTimer runs
        // would throw UninitializedPropertyAccessException.
        if (::timer.isInitialized) {
            timer.cancel()
        }
    }
}
