/*
 * Runs the login flow as one activity that swaps fragments, starting with LoginMainFragment.
 * Fragments pass network results to handleLoginResult or handleBindResult. These either show a
 * toast, move to BindMobileFragment, or leave through loginSuccess to PerfectInfoActivity or
 * HomeActivity. cache3rd stores a third-party token and id for other screens to read. Every
 * replace and back also updates the top image through changeFragment.
 */
package com.calrovia.alice.business.account.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.calrovia.alice.R
import com.calrovia.alice.business.account.api.model.BindMobileResponse
import com.calrovia.alice.business.account.api.model.LoginResponse
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.business.user.PerfectInfoActivity
import com.calrovia.alice.databinding.LoginActivityBinding
import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.third.TencentHelper
import com.calrovia.alice.ui.base.BaseFragment
import com.calrovia.alice.ui.base.BaseFragmentActivity
import kotlin.LazyThreadSafetyMode

class LoginActivity : BaseFragmentActivity() {

    /**
     * Inflated on first read with no locking, so that first read must happen on a single thread.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { LoginActivityBinding.inflate(layoutInflater) }

    var token3rd : String? = null
        private set
    var id3rd : String? = null
        private set

    companion object {
        fun start(context: Context) {
            val sIntent = Intent(context, LoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK empties the existing task, which leaves login as
            // the root activity; NEW_TASK also allows a call from a non-activity context.
            sIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(sIntent)
        }
    }

    override fun viewBinding(): ViewBinding {
        return binding
    }

    override fun styleBar() {
        val bar = ImmersionBar.with(this, false)
        bar.statusBarDarkFont(true)
        bar.transparentStatusBar()
        bar.statusBarView(R.id.v_status)
        bar.navigationBarColor(R.color.colorBackground)
        bar.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        replace(LoginMainFragment())
    }

    override fun back(fm: BaseFragment) {
        super.back(fm)
        changeFragment(fm)
    }

    override fun replace(fm: BaseFragment) {
        super.replace(fm)
        changeFragment(fm)
    }

    // The top image is only shown on the main login page
    fun changeFragment(fm: BaseFragment) {
        val view = findViewById<View>(R.id.iv_top)
        if (fm is LoginMainFragment) {
            view.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the image's space in the layout, so the fragment area does not
            // shift.
            view.visibility = View.INVISIBLE
        }
    }

    override fun onBackPressed() {
        val fragment = currentFragment
        // The current fragment gets the back press first. With no fragment, or one that declines
        // it, the task goes to the background instead of finishing.
        if (fragment == null || !fragment.onBackPressed()) {
            moveTaskToBack(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with this request code go only to TencentHelper; all others reach the base
        // class.
        if (requestCode == 11101) {
            TencentHelper.handleResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun handleLoginResult(res : NetResultData<*>) {
        hideLoading()
        if (res.isSuccess) {
            // Through the safe casts, a null or non-LoginResponse payload counts as false for both
            // checks, so it ends at HomeActivity.
            if ((res.data as?LoginResponse)?.needBindMobile() == true) {
                replace(BindMobileFragment())
            } else {
                loginSuccess((res.data as? LoginResponse)?.needInfo == true)
            }
        } else {
            val msg = res.msg
            if (msg.isNullOrBlank()) showToast(R.string.login_fail) else showToast(msg)
        }
    }

    fun handleBindResult(res: NetResultData<*>) {
        hideLoading()
        if (res.isSuccess) {
            loginSuccess(((res.data as? BindMobileResponse)?.needInfo) == true)
        } else {
            // A null or blank message falls back to login_fail, as in handleLoginResult.
            res.msg.takeIf { !it.isNullOrBlank() }?.let { showToast(it) } ?: showToast(R.string.login_fail)
        }
    }

    /**
     * thirdId defaults to null, so passing only a token clears any earlier id.
     */
    fun cache3rd(thirdToken: String, thirdId: String? = null) {
        this.token3rd = thirdToken
        this.id3rd = thirdId
    }

    fun loginSuccess(needInfo : Boolean) {

        // Both branches finish this activity, so back does not return to login.
        if (needInfo) {
            startActivity(Intent(this, PerfectInfoActivity::class.java))
            finish()
        } else {
            HomeActivity.start(this)
            finish()
        }
    }
}
