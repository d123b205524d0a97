/*
 * Passes each request down the OkHttp chain unchanged and returns its response as it is.
 */
package cn.fenvilin.yushanisland.net.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 公共参数：后台除请求头里的 token（见 CommonParametersInterceptorHead）外不读任何公共参数，
 * 所以请求原样放行。
 */
class CommonParametersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
