package com.calrovia.alice.third

import android.app.Activity
import android.content.Intent
import com.calrovia.alice.net.json.JsonUtils
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

/**
 * QQ登录. The SDK returns the result to the calling activity's onActivityResult (request code
 * 11101), which passes it to handleResult.
 */
object TencentHelper {

    /**
     * Callback of the login in progress, cleared once answered so a late result is dropped.
     */
    private var callback: ((Boolean, QQLoginResult?, String?) -> Unit)? = null

    private val loginListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            val result = response?.let { JsonUtils.parse(it.toString(), QQLoginResult::class.java) }
            answer(result != null, result, null)
        }

        override fun onError(error: UiError?) {
            answer(false, null, error?.errorMessage)
        }

        override fun onCancel() {
            answer(false, null, null)
        }
    }

    fun login(activity: Activity, callback: (success: Boolean, result: QQLoginResult?, msg: String?) -> Unit) {
        // Login is only offered after the privacy agreement, so the SDK may be used from here on.
        ThirdSDK.init()
        this.callback = callback
        Tencent.createInstance("YOUR_QQ_APP_ID", activity.applicationContext).login(activity, "all", loginListener)
    }

    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
    }

    private fun answer(success: Boolean, result: QQLoginResult?, msg: String?) {
        val cb = callback ?: return
        callback = null
        cb(success, result, msg)
    }
}
