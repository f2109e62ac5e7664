/*
 * Drives phone-number sign-in by SMS code, and also a password reset that uses the same code, with
 * the mode fixed by the "key_login" argument read in onCreate. Every edit to the mobile, code or
 * password field calls refreshUI, which recomputes which buttons are enabled and how the send-code
 * label looks. Button clicks show a loading state and call LoginViewModel. The LiveData observers
 * set up in subscribe hide that loading state, update hasSendCode and countDownValue, and then
 * call refreshUI again or pass the result on to the activity or a toast.
 */
package com.calrovia.alice.business.account.ui

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.account.api.model.VerifyCodeType
import com.calrovia.alice.business.account.model.MobileArea
import com.calrovia.alice.business.account.viewmodel.LoginViewModel
import com.calrovia.alice.databinding.LoginVerifyFgBinding
import com.calrovia.alice.ui.widget.addClickScale

/**
 *功能描述：验证码登录
 */
class LoginVerifyFragment : LoginMobileFragment() {

    companion object {
        /**
         * The mode is stored under "key_login". onCreate reads it back with a default of true, so
         * an instance built without arguments behaves as a login screen.
         */
        fun newInstance(login: Boolean): LoginVerifyFragment {
            val fragment = LoginVerifyFragment()
            val b = Bundle()
            b.putBoolean("key_login", login)
            fragment.arguments = b
            return fragment
        }
    }

    /**
     * The binding is inflated once, on first access, and the same instance is returned by
     * viewBinding(). NONE mode skips synchronisation, so it must only be touched from the main
     * thread.
     */
    private val binding: LoginVerifyFgBinding by lazy(LazyThreadSafetyMode.NONE) {
        LoginVerifyFgBinding.inflate(layoutInflater)
    }

    private val vm by viewModels<LoginViewModel>()

    /**
     * This is set only after a send succeeds. It gates the login button and switches the send
     * label to the re-acquire text.
     */
    private var hasSendCode: Boolean = false

    //true:登录 false:重置密码
    private var isLogin = true

    /**
     * Holds the remaining countdown mirrored from vm.countDownValue. While it is above zero,
     * tvVerify stays disabled and shows the number.
     */
    private var countDownValue = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isLogin = it.getBoolean("key_login", true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe()
    }

    override fun viewBinding(): ViewBinding = binding

    override fun initView(view: View) {
        super.initView(view)
        // Both buttons start disabled until refreshUI sees valid input.
        binding.btnLogin.isEnabled = false
        binding.tvVerify.isEnabled = false
        binding.ivBack.setOnClickListener {
            onBackPressed()
        }
        binding.tvPassword.setOnClickListener {
            activity.replace(LoginPasswordFragment())
        }
        binding.tvArea.text = "+${selectArea.code}"
        binding.tvArea.setOnClickListener {
            showPickerArea()
        }
        binding.etMobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshUI()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshUI()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshUI()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The code type follows the mode. The loading state shown here is cleared by the
        // sendVerifyResult observer.
        binding.tvVerify.setOnClickListener {
            showLoading()
            vm.sendVerifyCode(
                convertMobile(binding.etMobile.text.toString()),
                if (isLogin) VerifyCodeType.Login else VerifyCodeType.RetrievePassword
            )
        }
        binding.btnLogin.addClickScale()
        binding.btnLogin.setOnClickListener {
            if (isLogin) {
                // Login goes ahead only once the privacy agreement is confirmed. If the callback
                // passes false, nothing is sent and no loading state is shown.
                checkAgreePrivacy {
                    if (it) {
                        showLoading()
                        vm.loginVerifyCode(convertMobile(binding.etMobile.text.toString()), binding.etCode.text.toString())
                    }
                }
            } else {
                showLoading()
                vm.changePassword(
                    convertMobile(binding.etMobile.text.toString()),
                    binding.etCode.text.toString(),
                    binding.etPassword.text.toString(),
                )
            }
        }
        // Reset mode reveals the password field and hides the privacy row. The password-login link
        // uses isInvisible so that it keeps its layout space.
        if (!isLogin) {
            binding.tvTitle.setText(R.string.login_reset_password)
            binding.tvPassword.isInvisible = true
            binding.lyPassword.isVisible = true
            binding.btnLogin.setText(R.string.str_confirm1)
            binding.lyPrivacy.isVisible = false
        }
        binding.cbEye.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                binding.etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the text.
            binding.etPassword.setSelection(binding.etPassword.text.length)
        }
    }

    /**
     * Called from onViewCreated. The observers are bound to viewLifecycleOwner, so they stop when
     * the view is destroyed and are registered again with each new view.
     */
    private fun subscribe() {
        vm.sendVerifyResult.observe(viewLifecycleOwner) {
            hideLoading()
            // A non-blank result is the error text; null means the code was sent.
            if (!it.isNullOrBlank()) return@observe showToast(it)
            hasSendCode = true
            refreshUI()
            showToast(R.string.tips_send_code_success)
        }
        vm.countDownValue.observe(viewLifecycleOwner) {
            countDownValue = it
            refreshUI()
        }
        vm.loginResult.observe(viewLifecycleOwner) {
            hideLoading()
            // The login result is passed unchanged to the activity, which decides where to go
            // next.
            activity.handleLoginResult(it)
        }
        vm.resultMsg.observe(viewLifecycleOwner) {
            hideLoading()
            if (it.isSuccess) {
                showToast(R.string.tips_reset_password_success)
                onBackPressed()
            } else {
                // A failure with a blank message falls back to the generic reset-error string.
                if (it.msg.isNullOrBlank()) {
                    showToast(R.string.tips_reset_password_error)
                } else {
                    showToast(it.msg!!)
                }
            }
        }
    }

    /**
     * After the displayed area code is updated, refreshUI recomputes the button states.
     */
    override fun onAreaCheck(area: MobileArea) {
        binding.tvArea.text = "+${area.code}"
        refreshUI()
    }

    private fun refreshUI() {
        val validMobile = isLegalMobile(binding.etMobile.text.toString())
        //注册登陆：validMobile && 有发送过验证码 && 输入6位验证码
        //更新密码：密码大于等于6位
        val enable = validMobile && binding.etCode.getText().toString().length == 6 && hasSendCode
        binding.btnLogin.isEnabled = if (isLogin) {
            enable
        } else {
            // In reset mode the eye toggle is hidden while the password is blank.
            val password = binding.etPassword.getText().toString()
            binding.cbEye.isInvisible = password.isBlank()
            // Reset mode checks only the password length, so "abc123" enables the button even if
            // the mobile or code is empty.
            password.length >= 6
        }
        // tvVerify needs a legal mobile and no countdown running, whatever the mode.
        binding.tvVerify.isEnabled = validMobile && countDownValue <= 0
        if (countDownValue > 0) {
            binding.tvVerify.setTextColor(requireContext().getColor(R.color.colorTextGray))
            binding.tvVerify.typeface = Typeface.DEFAULT
            val text = getString(R.string.login_count_down, countDownValue)
            // The span covers the first occurrence of the number in the formatted text. With
            // countDownValue 45, end is start + 2, so both digits are drawn at 1.33 times the size
            // and in bold.
            val start = text.indexOf(countDownValue.toString())
            val end = (start + countDownValue.toString().length)
            val textSpan = SpannableString(text)
            textSpan.setSpan(RelativeSizeSpan(1.33f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textSpan.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.tvVerify.text = textSpan
        } else {
            binding.tvVerify.setTextColor(requireContext().getColorStateList(R.color.color_verify_code))
            binding.tvVerify.typeface = Typeface.DEFAULT_BOLD
            // Once the countdown reaches zero, the label offers re-acquiring the code only if a
            // code was already sent.
            if (hasSendCode) {
                binding.tvVerify.setText(R.string.login_reacquire_verify)
            } else {
                binding.tvVerify.setText(R.string.login_get_verify)
            }
        }
    }

    /**
     * Always navigates to a new previous screen chosen by mode: the main login screen for login,
     * the password-login screen for reset. Returning true marks the back press as handled.
     */
    override fun onBackPressed(): Boolean {
        if (isLogin) {
            activity.back(LoginMainFragment())
        } else {
            activity.back(LoginPasswordFragment())
        }
        return true
    }

}
