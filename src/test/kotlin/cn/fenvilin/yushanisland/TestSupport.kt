package cn.fenvilin.yushanisland

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.fenvilin.yushanisland.mvp.ui.LoginActivity
import cn.fenvilin.yushanisland.mvp.ui.MainActivity
import com.fenvilin.mvp.network.HttpMethods
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer
import java.io.File
import java.io.FileOutputStream

/** Starts the stand-in server once per test JVM, restores its seed data and points the app's settings at it. */
object StandIn {
    fun ensure() {
        StandInServer.start()
        StandInServer.reset()
        System.setProperty("ysd.base.url", StandInServer.baseUrl)
        System.setProperty("ysd.web.url", StandInServer.webUrl)
        // the app may have been created before this ran: point its HTTP setup at the stand-in too
        HttpMethods.instanceBuilder.setBaseUrl(StandInServer.baseUrl)
    }
}

/** Runs the main looper until [done] holds (answers arrive on RxJava's io threads), at most [ms]. */
fun idleUntil(ms: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    assertTrue("condition not reached in $ms ms", done())
}

/** Signs in through LoginActivity, as a person would, and returns the MainActivity intent it starts. */
fun signIn(user: String = "admin", password: String = "admin123"): Intent {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    login.findViewById<EditText>(R.id.et_name).setText(user)
    login.findViewById<EditText>(R.id.et_password).setText(password)
    login.findViewById<View>(R.id.btn_log).performClick()
    var next: Intent? = null
    idleUntil { next = shadowOf(login).nextStartedActivity; next != null }
    assertTrue(next!!.component!!.className == MainActivity::class.java.name)
    return next!!
}

/** The texts of every visible TextView of a screen, in layout order. */
fun visibleTexts(root: View): List<String> = when {
    root.visibility != View.VISIBLE -> emptyList()
    root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
    root is ViewGroup -> (0 until root.childCount).flatMap { visibleTexts(root.getChildAt(it)) }
    else -> emptyList()
}

fun latestToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** utilcode's ToastUtils shows its text in a custom view; the app's own toasts carry it directly. */
fun toast(): String? = ShadowToast.getLatestToast()?.view?.let { visibleTexts(it).joinToString("") } ?: latestToast()

/** Lays out and draws a screen at 1080x1920 into target/screens/<name>.png (needs GraphicsMode NATIVE). */
fun screenshot(activity: Activity, name: String): File {
    val root = activity.window.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 1920)
    val bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bmp))
    val out = File("target/screens/$name.png")
    out.parentFile.mkdirs()
    FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return out
}
