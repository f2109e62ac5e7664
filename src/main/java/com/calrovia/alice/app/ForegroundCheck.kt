/*
 * Tracks foreground state through Activity lifecycle callbacks registered by init. The count of
 * started activities drives logging and LSSDKHelper.startSync whenever it moves to or from zero.
 * isForeground turns true on resume and turns false only when no resume follows within 500 ms of a
 * pause.
 */
package com.calrovia.alice.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils

/**
 * @Description 监听前后台切换
 */
object ForegroundCheck : Application.ActivityLifecycleCallbacks {
    private val handler = Handler(Looper.getMainLooper())

    private var count = 0 //记录亮灯的Activity数目 ，大于了0，说明在前台，等于了0，说明在后台
    private var check: Runnable? = null
    private var paused = true
    var isForeground = false
        private set
    var currentActivity: Activity? = null
        private set

    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityPaused(activity: Activity) {
        paused = true //进入后台
        // Cancels the pending check so that only the runnable from the latest pause can run.
        check?.let {
            handler.removeCallbacks(it)
        }
        // Debounce: switching activities pauses one and resumes the next, and onActivityResumed
        // cancels this runnable. Example: a pause at 0 ms and a resume at 100 ms leave
        // isForeground true.
        val runnable = Runnable {
            if (isForeground && paused) {
                isForeground = false //进入后台了
            }
        }
        this.check = runnable
        handler.postDelayed(runnable, 500)
    }

    override fun onActivityResumed(activity: Activity) {
        paused = false  //进入前台，前台只有一个activity,这里和activity声明周期有关，
        isForeground = true
        check?.let {
            handler.removeCallbacks(it)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        if (count == 0) {
            LogUtils.d("监听到应用进入前台")
            FileLog.writeLog("监听到应用进入前台")
            LSSDKHelper.startSync(false)
        }
        count++
    }

    override fun onActivityStopped(activity: Activity) {
        count--
        if (count == 0) {
            LogUtils.d("监听到应用进入后台了")
            FileLog.writeLog("监听到应用进入后台了")
            LSSDKHelper.startSync(false)
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    /**
     * Clears the field only when the destroyed activity is still the current one, so a newer
     * started activity is kept.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity === activity) {
            currentActivity = null
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

}
