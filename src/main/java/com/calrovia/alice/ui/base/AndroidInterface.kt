/*
 * Turns calls from page script into native navigation. BaseAgentWebActivity registers this object
 * under the script name "android". Each callAndroid is re-posted to the main looper, and
 * BackgroundRunSetActivity starts only when the message ends with one fixed page address.
 */
package com.calrovia.alice.ui.base

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

import com.just.agentweb.AgentWeb
import com.calrovia.alice.business.user.ui.apprelated.BackgroundRunSetActivity

class AndroidInterface(private val agent: AgentWeb, private val context: Context) {
     private val deliver = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun callAndroid(msg: String?, notice: String?) {
        // JS calls arrive off the main thread; navigate on the main thread
        deliver.post {
            // Only msg is checked and notice is ignored, so a null msg or a non-matching msg does
            // nothing.
            if (msg != null && msg.endsWith("https://cdn-beta.helpcenter.example/helpcenter_test/#/pages/warmTips/msgRemind")) {
                context.startActivity(Intent(context, BackgroundRunSetActivity::class.java))
            }
        }
    }
}
