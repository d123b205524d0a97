/*
 * Shows a web page in a WebView that is created in code and has JavaScript turned on. When a
 * "news_data" extra is present, it is serialized to JSON once and exposed to the page's script.
 */
package cn.fenvilin.yushanisland.mvp.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson

/**
 * H5 页面容器：加载 extra "url"，页面内链接仍在本页打开。
 * 带 extra "news_data" 时，页面可用 window.android.getNewsData() 取到这条资讯的 JSON。
 */
class Html5Activity : AppCompatActivity() {

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // The JSON is built here once, so the page sees the extra as it was when the activity was
        // created.
        val newsData = intent.getSerializableExtra("news_data")
        if (newsData != null) {
            val json = Gson().toJson(newsData)
            webView.addJavascriptInterface(object {
                @JavascriptInterface
                fun getNewsData(): String = json
            }, "android")
        }
        // Without a "url" extra, the view loads an empty page instead of failing.
        webView.loadUrl(intent.getStringExtra("url") ?: "about:blank")
    }
}
