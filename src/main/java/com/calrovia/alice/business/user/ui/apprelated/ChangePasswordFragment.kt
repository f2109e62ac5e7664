/*
 * Collects a password typed into two fields, checks the entries and asks LoginViewModel to change
 * the password. Two text watchers record whether each field holds text, and initUI enables the
 * confirm button only when both do. On click, the handler checks the length and equality of the
 * entries, shows a loading indicator and calls modifyPassword. The result comes back through
 * resultMsg, which subscribe observes: it hides the loading indicator and, on success, has the
 * host AccountSecurityActivity show AccountSecurityFragment.
 */
package com.calrovia.alice.business.user.ui.apprelated

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.account.viewmodel.LoginViewModel
import com.calrovia.alice.databinding.FragmentChangePasswordBinding
import com.calrovia.alice.ui.base.BaseFragment
import com.calrovia.alice.ui.utils.ToastUtils
import com.calrovia.alice.ui.widget.addClickScale

class ChangePasswordFragment : BaseFragment() {
    val binding: FragmentChangePasswordBinding by lazy(LazyThreadSafetyMode.NONE) { FragmentChangePasswordBinding.inflate(layoutInflater) }
    /**
     * The cast throws ClassCastException if the fragment is hosted by any other activity; it is
     * resolved on first use.
     */
    private val mActivity by lazy { obtainActivity() as AccountSecurityActivity }
    private val vm: LoginViewModel by viewModels()
    /**
     * Whether the first field holds text; together with mIsNewPsdEnabled it decides the button's
     * enabled state in initUI.
     */
    var mIsPsdEnabled = false
    var mIsNewPsdEnabled = false
    override fun viewBinding(): ViewBinding {
        return binding
    }

    override fun initView(view: View) {
        setToolbarTitle(R.string.str_change_password)
        subscribe()
        // Both flags start false, so the button starts disabled until each field gets some text.
        initUI()
        binding.lyToolbar.ivBack.setOnClickListener {
            onBackPressed()
        }
        binding.etPassword.addTextChangedListener(pwdListener)
        binding.etNewPassword.addTextChangedListener(newPwdListener)
        binding.btnOk.apply {
            addClickScale()
            setOnClickListener {
                // Length is counted after trim, so 6 to 16 characters inclusive pass; for example
                // " abcde " trims to 5 and is rejected.
                if (binding.etPassword.text.toString().trim().length < 6 || binding.etPassword.text.toString().trim().length > 16) {
                    ToastUtils.showToast(mActivity, R.string.login_tips_new_password)
                    return@setOnClickListener
                }
                if (binding.etNewPassword.text.toString().trim().length < 6 || binding.etNewPassword.text.toString().trim().length > 16) {
                    ToastUtils.showToast(mActivity, R.string.login_tips_new_password)
                    return@setOnClickListener
                }
                // Both entries must match before the password is submitted
                if (binding.etPassword.text.toString().trim() != binding.etNewPassword.text.toString().trim()) {
                    ToastUtils.showToast(mActivity, R.string.two_passwords_cannot_be_the_same)
                    return@setOnClickListener
                }
                showLoading()
                // Only the trimmed second entry is sent; by this point it equals the first.
                vm.modifyPassword(binding.etNewPassword.text.toString().trim())
            }
        }

    }

    private fun initUI() {
        binding.btnOk.isEnabled = mIsPsdEnabled && mIsNewPsdEnabled
    }


    private fun subscribe() {
        vm.resultMsg.observe(this) {
            hideLoading()
            if (it.isSuccess) {
                mActivity.replace(AccountSecurityFragment())
            } else it.msg?.let { msg -> ToastUtils.showToast(requireContext(), msg) }
        }
    }

    /**
     * Returns true to report the back press as handled after navigating back to
     * AccountSecurityFragment.
     */
    override fun onBackPressed(): Boolean {
        mActivity.back(AccountSecurityFragment())
        return true
    }

    private val pwdListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Emptiness is checked before trimming, so spaces alone enable the button, while the
            // click handler still rejects them by length.
            mIsPsdEnabled = !(s == null || s.isEmpty())
            initUI()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }
    private val newPwdListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            mIsNewPsdEnabled = !(s == null || s.isEmpty())
            initUI()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

}
