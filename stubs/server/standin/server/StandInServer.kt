// 后端与 H5 页面的替身（stand-in）：用 JDK 自带的 HttpServer 代替真实后端（Api.BASE_URL）和 H5 站点（Api.WEB_URL）。
// 测试在进程内 start() 于空闲端口；main() 供启动命令使用（默认 API 127.0.0.1:9090，H5 127.0.0.1:9394）。
package standin.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

object StandInServer {
    private val gson = GsonBuilder().serializeNulls().create()
    private var apiServer: HttpServer? = null
    private var webServer: HttpServer? = null
    private var api: Api? = null
    private var verbose = false

    var apiPort = 0
        private set
    var webPort = 0
        private set

    /** API 的 base URL，如 http://127.0.0.1:9090/ */
    val baseUrl: String get() = "http://127.0.0.1:$apiPort/"

    /** H5 的 base URL，如 http://127.0.0.1:9394/h5（页面为 webUrl + "/#/page"） */
    val webUrl: String get() = "http://127.0.0.1:$webPort/h5"

    /** 启动（已启动则直接返回）；端口 0 表示取空闲端口 */
    @Synchronized
    fun start(apiPort: Int = 0, webPort: Int = 0): StandInServer {
        if (apiServer != null) return this
        val seed = Seed.locate()
        val store = Api(seed) { baseUrl }
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "stand-in").apply { isDaemon = true } }
        apiServer = HttpServer.create(InetSocketAddress("127.0.0.1", apiPort), 0).apply {
            createContext("/") { ex -> serveApi(ex, store) }
            executor = pool
            start()
        }
        webServer = HttpServer.create(InetSocketAddress("127.0.0.1", webPort), 0).apply {
            createContext("/") { ex -> serveWeb(ex) }
            executor = pool
            start()
        }
        api = store
        this.apiPort = apiServer!!.address.port
        this.webPort = webServer!!.address.port
        return this
    }

    /** 数据恢复为 seed.json 的内容，清空登录会话、验证码和核查记录 */
    fun reset() = started().reset()

    /** 最近一次发给该手机号的短信验证码 */
    fun lastSmsCode(mobile: String): String? = synchronized(started()) { started().smsCodes[mobile] }

    /** 已保存的核查记录（保存核查记录接口和人脸比对写入） */
    fun checkRecords(): List<CheckRecord> = synchronized(started()) { started().checkRecords.toList() }

    private fun started(): Api = api ?: error("StandInServer 未启动")

    private fun serveApi(ex: HttpExchange, store: Api) {
        val params = LinkedHashMap<String, String>()
        parseForm(ex.requestURI.rawQuery, params)
        val body = String(ex.requestBody.readBytes(), Charsets.UTF_8)
        if (!ex.requestHeaders.getFirst("Content-Type").orEmpty().contains("json")) parseForm(body, params)
        val path = ex.requestURI.path.trimStart('/')
        val reply = try {
            store.handle(ex.requestMethod, path, params, ex.requestHeaders.getFirst("token"))
        } catch (e: Exception) {
            fail("500", "服务器内部错误: ${e.message}")
        }
        if (verbose) println("[stand-in] ${ex.requestMethod} /$path -> ${reply.code} ${reply.message}")
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(reply))
    }

    private fun parseForm(text: String?, into: MutableMap<String, String>) {
        text?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val key = URLDecoder.decode(it.substringBefore('='), "UTF-8")
            if (key.isNotEmpty()) into[key] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }

    /** H5 替身：/h5/ 只有一页，由内联脚本读出 # 后的路由并显示 */
    private fun serveWeb(ex: HttpExchange) {
        when (ex.requestURI.path) {
            "/h5" -> {
                ex.responseHeaders.add("Location", "/h5/")
                send(ex, 301, "text/plain;charset=utf-8", "")
            }
            "/h5/", "/h5/index.html" -> send(ex, 200, "text/html;charset=utf-8", PAGE)
            else -> send(ex, 404, "text/plain;charset=utf-8", "页面不存在: ${ex.requestURI.path}")
        }
    }

    private fun send(ex: HttpExchange, status: Int, type: String, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        ex.close()
    }

    private const val PAGE = """<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1">
<title>H5 替身页面</title></head>
<body>
<h1>H5 替身页面</h1>
<p id="page">page: ?</p>
<script>
function show() {
  var route = location.hash.replace(/^#\/?/, '');
  document.getElementById('page').textContent = 'page: ' + (route || '/');
  document.title = 'page: ' + (route || '/');
}
window.onhashchange = show;
show();
</script>
</body></html>
"""

    /** 启动命令：参数为 [API 端口] [H5 端口]，默认 9090 和 9394 */
    @JvmStatic
    fun main(args: Array<String>) {
        verbose = true
        start(args.getOrNull(0)?.toInt() ?: 9090, args.getOrNull(1)?.toInt() ?: 9394)
        val data = api!!.data
        println("后端替身 API: $baseUrl   （数据: ${Seed.locate()}）")
        println("H5 替身页面: $webUrl/#/<page>")
        data.users.forEach {
            println("  账号 ${it.userCode}  roleType=${it.roleType}" + if (it.needAuthCode) "  （需授权码）" else "")
        }
        println("短信验证码会打印在本控制台。按 Ctrl+C 结束。")
    }
}
