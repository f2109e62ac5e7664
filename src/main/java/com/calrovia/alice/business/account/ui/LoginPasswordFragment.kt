/*
 * Runs the password login screen, where the user enters a mobile number and a password. The login
 * button is enabled only when isLegalMobile accepts the number and the password has at least six
 * characters. Edits to either field and picks from the area picker all go through refreshUI, which
 * recomputes the button and the eye toggle. Tapping login first passes the privacy check. Only
 * after agreement does it show loading and call vm.loginPassword. The result comes back through
 * the loginResult observer set up in onViewCreated, which hides loading and hands the result to
 * the activity.
 */
package com.calrovia.alice.business.account.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.business.account.model.MobileArea
import com.calrovia.alice.business.account.viewmodel.LoginViewModel
import com.calrovia.alice.databinding.LoginPasswordFgBinding
import com.calrovia.alice.ui.widget.addClickScale

class LoginPasswordFragment : LoginMobileFragment() {

    override fun viewBinding(): ViewBinding = binding
    /**
     * viewBinding() gives this to the base class, and the first read inflates it. With
     * LazyThreadSafetyMode.NONE there is no locking, so the first read must come from a single
     * thread.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { LoginPasswordFgBinding.inflate(layoutInflater) }

    /**
     * viewModels() scopes the view model to this fragment, so loginResult outlives view
     * recreation.
     */
    private val vm: LoginViewModel by viewModels()

    override fun initView(view: View) {
        super.initView(view)

        // The button stays disabled until refreshUI sees valid input.
        binding.btnLogin.isEnabled = false
        binding.ivBack.setOnClickListener { onBackPressed() }
        // Both this link and tvForget open LoginVerifyFragment; they differ only in the flag
        // passed, true here and false there.
        binding.tvVerify.setOnClickListener { activity.replace(LoginVerifyFragment.newInstance(true)) }

        // The label shows the code with a plus sign, so a code of 44 appears as "+44".
        binding.tvArea.text = "+${selectArea.code}"
        binding.tvArea.setOnClickListener { showPickerArea() }
        binding.cbEye.setOnCheckedChangeListener { _, isOpen ->
            if (isOpen) binding.etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            else binding.etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            // After the transformation method is swapped, the cursor is moved back to the end of
            // the text.
            binding.etPassword.setSelection(binding.etPassword.text.length)
        }

        // Every edit in either field reruns refreshUI.
        binding.etMobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                refreshUI()
            }
        })
        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                refreshUI()
            }
        })

        binding.btnLogin.apply {
            addClickScale()
            setOnClickListener {
                checkAgreePrivacy {
                    // If the user declines, nothing happens and no loading indicator appears.
                    if (!it) return@checkAgreePrivacy
                    showLoading()
                    // The mobile number is passed through convertMobile before it is sent; the
                    // password is sent as typed.
                    vm.loginPassword(convertMobile(binding.etMobile.text.toString()), binding.etPassword.text.toString())
                }
            }
        }
        binding.tvForget.setOnClickListener { activity.replace(LoginVerifyFragment.newInstance(false)) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe()
    }

    private fun subscribe() {
        // Binding to viewLifecycleOwner stops delivery once the view is destroyed.
        vm.loginResult.observe(viewLifecycleOwner) {
            hideLoading()
            activity.handleLoginResult(it)
        }
    }

    /**
     * A new area updates the label and rechecks the button, just as a text edit does.
     */
    override fun onAreaCheck(area: MobileArea) {
        binding.tvArea.text = "+${area.code}"
        refreshUI()
    }

    private fun refreshUI() {
        // With a number that passes the check, "abc12" (five characters) leaves the button
        // disabled and "abc123" enables it.
        val mobileVerified = isLegalMobile(binding.etMobile.text.toString())
        val pwd = binding.etPassword.text.toString()
        binding.btnLogin.isEnabled = mobileVerified && pwd.length >= 6

        // INVISIBLE keeps the toggle's space in the layout. A password of only spaces counts as
        // blank and also hides the toggle.
        binding.cbEye.visibility = if (pwd.isBlank()) View.INVISIBLE else View.VISIBLE
    }

    override fun onBackPressed(): Boolean {
        // Back always goes to a new LoginMainFragment, and the method always returns true.
        activity.back(LoginMainFragment())
        return true
    }
}
