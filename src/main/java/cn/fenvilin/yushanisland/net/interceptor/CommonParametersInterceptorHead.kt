/*
 * Adds the saved login token as a "token" header on outgoing requests whenever one is stored.
 * SPUser is read on every request, so logging in or out takes effect on the next call.
 */
package cn.fenvilin.yushanisland.net.interceptor

import com.fenvilin.wisdompark.util.SPUser

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 公共请求头：已登录（保存了 token）时给每个请求加上 `token` 头，后台据此识别用户。
 */
class CommonParametersInterceptorHead : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = SPUser.token
        // A blank token, including one of only whitespace, sends the request with no header at
        // all.
        if (token.isBlank()) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("token", token).build())
    }
}
