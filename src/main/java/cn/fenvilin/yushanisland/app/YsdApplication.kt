/*
 * Sets up multidex, the HTTP client, QR scanning and crash reporting, and tracks created
 * activities in a shared list. Lifecycle callbacks add each activity on creation and remove it on
 * destruction. appExit finishes every listed activity and ends the process. The companion holds
 * the application instance, which is assigned in onCreate.
 */
package cn.fenvilin.yushanisland.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.multidex.MultiDex
import cn.fenvilin.yushanisland.net.interceptor.CommonParametersInterceptor
import cn.fenvilin.yushanisland.net.interceptor.CommonParametersInterceptorHead
import cn.fenvilin.yushanisland.util.BuglyUtil
import com.freak.kotlinhttpmanager.kotlinhttpmanager.log.LogLevel
import com.fenvilin.mvp.network.HttpMethods
import com.uuzuche.lib_zxing.activity.ZXingLibrary
import io.reactivex.plugins.RxJavaPlugins
import java.util.Collections
import java.util.LinkedList

class YsdApplication : Application() {


    companion object {

        /**
         * Assigned in onCreate; since it is lateinit, reading it earlier throws.
         */
        lateinit var application: Application;
        /**
         * Wrapped with Collections.synchronizedList, so each single add or remove call is
         * synchronized.
         */
        var activityStack: MutableList<Activity>? = Collections.synchronizedList(LinkedList<Activity>())
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install has to run in attachBaseContext, before classes from secondary dex
        // files are loaded.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        application = this

        // Installing any handler stops RxJava from passing undeliverable errors to the thread's
        // uncaught exception handler, which would crash the app.
        RxJavaPlugins.setErrorHandler {
            // 未处理的 Rx 异常直接忽略
        }
        // The base URL is read once here, so a later change to the ysd.base.url property does not
        // affect this client. All three timeouts are set to 60.
        HttpMethods.instanceBuilder.setBaseUrl(Api.BASE_URL).setLogLevel(LogLevel.ERROR).setLogName("ysd")
                .setIsOpenLog(false).setReadTimeOut(60).setConnectTimeOut(60).setWriteTimeOut(60)
                .setInterceptors(CommonParametersInterceptor(), CommonParametersInterceptorHead())
        ZXingLibrary.initDisplayOpinion(this)
        initActivityListener()
        BuglyUtil.init(this)
    }

    private fun initActivityListener() {
        this.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                addActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Removes an activity only if it is still listed, so one already taken out by
                // finishActivity is skipped.
                activityStack?.run {
                    if (this.contains(activity)) {
                        removeActivity(activity)
                    }
                }
            }
        })
    }

    fun addActivity(activity: Activity) {
        activityStack!!.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack!!.remove(activity)
    }


    fun finishActivity(activity: Activity) {
        // When the list is null or empty, the method returns before finish is called, so the given
        // activity stays open.
        if (activityStack.isNullOrEmpty()) {
            return
        }
        activityStack!!.remove(activity)
        activity.finish()
    }

    /**
     * Finishes each listed activity and then clears the list, so the destroy callbacks that follow
     * find nothing to remove.
     */
    private fun finishAllActivity() {
        if (activityStack == null) {
            return
        }
        activityStack?.forEach { it -> it.finish() }
        activityStack!!.clear()

    }

    fun appExit() {
        // killProcess is reached only if System.exit returns. Any exception, including one thrown
        // by exit, is swallowed and skips the remaining steps.
        try {
            finishAllActivity()
            System.exit(0)
            android.os.Process.killProcess(android.os.Process.myPid())
        } catch (e: Exception) {
        }

    }

}
