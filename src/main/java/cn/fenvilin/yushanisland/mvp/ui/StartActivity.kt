/*
 * Full-screen entry page whose three buttons each open Html5Activity on a different hash route of
 * the web app. The full address is passed under the "url" extra.
 */
package cn.fenvilin.yushanisland.mvp.ui

import android.os.Bundle
import android.view.WindowManager
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.app.Api

import org.jetbrains.anko.startActivity

class StartActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the status bar for this window.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_start)
        // Each target is Api.WEB_URL plus a hash path, so the web page does the routing: here
        // "/#/" opens the root route.
        findViewById<Button>(R.id.btn_log).setOnClickListener { _ ->
            startActivity<Html5Activity>("url" to Api.WEB_URL + "/#/")
        }
        findViewById<Button>(R.id.btn_registered).setOnClickListener { _ ->
            startActivity<Html5Activity>("url" to Api.WEB_URL + "/#/sign_up")
        }
        findViewById<Button>(R.id.btn_registered1).setOnClickListener { _ ->
            startActivity<Html5Activity>("url" to Api.WEB_URL + "/#/appointment_voucher")
        }
    }
}
