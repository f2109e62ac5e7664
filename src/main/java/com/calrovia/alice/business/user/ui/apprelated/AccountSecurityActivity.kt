/*
 * Hosts the account security screen by placing an AccountSecurityFragment through the base
 * activity's replace, passing Tencent login results to TencentHelper, and letting the current
 * fragment handle back presses before the activity does.
 */
package com.calrovia.alice.business.user.ui.apprelated

import android.content.Intent
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.databinding.FragmentBinding
import com.calrovia.alice.third.TencentHelper
import com.calrovia.alice.ui.base.BaseFragmentActivity
import kotlin.LazyThreadSafetyMode

class AccountSecurityActivity : BaseFragmentActivity() {
    val binding by lazy(LazyThreadSafetyMode.NONE) { FragmentBinding.inflate(layoutInflater) }

    override fun viewBinding(): ViewBinding = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        replace(AccountSecurityFragment())
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code used by the Tencent login SDK
        if (requestCode == 11101) {
            TencentHelper.handleResult(requestCode, resultCode, data)
        }
        // Super runs after the Tencent handler too, so every result still goes through the default
        // dispatch.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // True means the fragment handled back itself and the activity stays; false or no current
        // fragment falls through to the default back behaviour.
        if (currentFragment?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }
}
