/*
 * Keeps one shared Retrofit instance, built lazily from a shared, mutable Builder. Callers set up
 * instanceBuilder first. The first getInstance then builds OkHttp with the timeouts, interceptors
 * and optional body logging, wraps it in Retrofit with Gson and RxJava2 adapters, and caches it.
 * create turns a service interface into its implementation. Every setter except setLogLevel clears
 * the cached instance, so settings must come before the requests that should use them.
 */
package com.fenvilin.mvp.network

import android.util.Log

import com.freak.kotlinhttpmanager.kotlinhttpmanager.log.LogLevel

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

/**
 * 网络请求入口：先由 instanceBuilder 配置，第一次 getInstance() 时按配置建 OkHttp + Retrofit。
 */
class HttpMethods private constructor(builder: Builder) {

    private val retrofit: Retrofit

    init {
        val client = OkHttpClient.Builder()
            .readTimeout(builder.readSeconds, TimeUnit.SECONDS)
            .connectTimeout(builder.connectSeconds, TimeUnit.SECONDS)
            .writeTimeout(builder.writeSeconds, TimeUnit.SECONDS)
        // Interceptors run in list order, and the logging interceptor is added after them. It
        // therefore logs each request as the other interceptors left it, added headers included.
        builder.interceptors.forEach { client.addInterceptor(it) }
        if (builder.openLog) {
            client.addInterceptor(HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { Log.d(builder.logName, it) })
                .setLevel(HttpLoggingInterceptor.Level.BODY))
        }
        // Retrofit 要求 baseUrl 以 "/" 结尾
        val baseUrl = if (builder.url.endsWith("/")) builder.url else builder.url + "/"
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    class Builder {
        internal var url = ""
        internal var logName = "http"
        internal var openLog = false
        internal var readSeconds = 60L
        internal var connectSeconds = 60L
        internal var writeSeconds = 60L
        internal var interceptors: List<Interceptor> = emptyList()

        fun setBaseUrl(baseUrl: String) = changed { url = baseUrl }
        fun setLogLevel(level: LogLevel) = this
        fun setLogName(name: String) = changed { logName = name }
        fun setIsOpenLog(isOpen: Boolean) = changed { openLog = isOpen }
        fun setReadTimeOut(seconds: Long) = changed { readSeconds = seconds }
        fun setConnectTimeOut(seconds: Long) = changed { connectSeconds = seconds }
        fun setWriteTimeOut(seconds: Long) = changed { writeSeconds = seconds }
        fun setInterceptors(vararg list: Interceptor) = changed { interceptors = list.toList() }

        // 配置改动后，下一次 getInstance() 按新配置重建
        private inline fun changed(block: () -> Unit): Builder {
            block()
            // Clearing instance makes a change take effect. A Retrofit already handed out keeps
            // the old settings, and only the next getInstance builds with the new ones.
            instance = null
            return this
        }
    }

    companion object {
        @JvmStatic
        val instanceBuilder = Builder()

        @Volatile
        private var instance: HttpMethods? = null

        @JvmStatic
        fun getInstance(): HttpMethods = instance ?: synchronized(this) {
            instance ?: HttpMethods(instanceBuilder).also { instance = it }
        }
    }
}
