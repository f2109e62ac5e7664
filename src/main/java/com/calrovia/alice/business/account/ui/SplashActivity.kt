/*
 * Acts as a launch screen with no layout of its own. After 200 ms on the main thread it starts
 * WelcomeActivity with a transition and finishes itself. onDestroy clears the pending post, so a
 * splash that is destroyed before the delay ends never starts the next screen.
 */
package com.calrovia.alice.business.account.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.calrovia.alice.R
import com.calrovia.alice.ui.base.BaseActivity

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {
    private val handler = Handler(Looper.getMainLooper())

    override fun viewBinding(): ViewBinding? {
        return null
    }

    override fun styleBar() {
        // This makes both system bars transparent so the splash fills the screen.
        ImmersionBar.with(this, false).run {
            transparentStatusBar()
            transparentNavigationBar()
            init()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler.postDelayed({
            startActivity(Intent(this, WelcomeActivity::class.java))
            // The same animation is used for both the enter and the exit transition.
            overridePendingTransition(R.anim.anim_welcome, R.anim.anim_welcome)
            finish()
        }, 200)
    }

    override fun onDestroy() {
        // A null token removes every pending callback, including the delayed launch.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
