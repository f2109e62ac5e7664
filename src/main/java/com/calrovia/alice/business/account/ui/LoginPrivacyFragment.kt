/*
 * Serves as the base for login screens that share a privacy checkbox and link text. initView looks
 * up both views and makes the links in the text clickable. checkAgreePrivacy gates an action on
 * agreement: it goes straight through if the box is checked, and otherwise asks through a dialog.
 * Both views are nullable, so in a layout without cb_privacy every check falls through to the
 * dialog.
 */
package com.calrovia.alice.business.account.ui

import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.TextView
import com.calrovia.alice.R
import com.calrovia.alice.business.account.LoginUtils
import com.calrovia.alice.business.base.HtmlJumper
import com.calrovia.alice.third.ThirdSDK
import com.calrovia.alice.ui.base.BaseFragment
import android.view.View

abstract class LoginPrivacyFragment : BaseFragment() {

    /**
     * The JVM name keeps this getter from clashing with Fragment's getActivity(). The lazy cast
     * throws if the host is not a LoginActivity.
     */
    @get:JvmName("obtainLoginActivity")
    val activity: LoginActivity by lazy { obtainActivity() as LoginActivity }

    private var cbPrivacy: CheckBox? = null
    private var tvPrivacy: TextView? = null

    override fun initView(view: View) {
        cbPrivacy = view.findViewById(R.id.cb_privacy)
        tvPrivacy = view.findViewById(R.id.tv_privacy)
        tvPrivacy?.movementMethod = LinkMovementMethod.getInstance()
        // If the text view is absent, an empty string is passed on.
        val string = tvPrivacy?.text?.toString() ?: ""
        tvPrivacy?.text = HtmlJumper.buildPrivacyJump(requireContext(), string)
    }

    /**
     * ThirdSDK.init runs on every call made while the box is checked, so repeated taps call it
     * again each time.
     */
    fun checkAgreePrivacy(callback: (Boolean) -> Unit) {
        if (cbPrivacy?.isChecked == true) {
            ThirdSDK.init()
            callback(true)
        } else showDisagreeDialog(callback)
    }

    fun showDisagreeDialog(callback: (Boolean) -> Unit) {
        LoginUtils.showAgreementDialog(requireActivity()) {
            // The dialog's answer is written back to the checkbox, so after agreeing, later calls
            // skip the dialog.
            cbPrivacy?.isChecked = it
            if (it) ThirdSDK.init()
            callback(it)
        }
    }
}
