/*
 * Collects a mobile number and SMS code to bind a third-party login to a phone account. Every
 * field edit and area change calls refreshUI, which recomputes button states from the field
 * contents and two pieces of state. Those two values, hasSendCode and countDownValue, are set by
 * the LiveData observers registered in subscribe. Tapping the verify label requests a code, and
 * the login button submits the mobile number, code and the activity's third-party token and id.
 * The bind result is passed back to the activity.
 */
package com.calrovia.alice.business.account.ui

import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.account.api.model.VerifyCodeType
import com.calrovia.alice.business.account.model.MobileArea
import com.calrovia.alice.business.account.viewmodel.LoginViewModel
import com.calrovia.alice.databinding.LoginBindFgBinding
import com.calrovia.alice.ui.widget.addClickScale

class BindMobileFragment : LoginMobileFragment() {

    /**
     * Inflated on first access. LazyThreadSafetyMode.NONE skips locking, so this must only be read
     * from the main thread.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { LoginBindFgBinding.inflate(layoutInflater) }

    override fun viewBinding(): ViewBinding = binding

    private val vm by viewModels<LoginViewModel>()

    /**
     * 已发送验证码
     */
    private var hasSendCode = false

    /**
     * 倒计时剩余时间
     */
    private var countDownValue = 0

    override fun initView(view: View) {
        // Both buttons start disabled until the first refreshUI call enables them.
        binding.btnLogin.isEnabled = false
        binding.tvVerify.isEnabled = false

        binding.ivBack.setOnClickListener { onBackPressed() }

        binding.tvArea.text = "+${selectArea.code}"
        binding.tvArea.setOnClickListener { showPickerArea() }

        binding.etMobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                refreshUI()
            }

        })
        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                refreshUI()
            }

        })
        binding.tvVerify.setOnClickListener {
            // The loading shown here is hidden in the sendVerifyResult observer, whichever way the
            // request ends.
            showLoading()
            vm.sendVerifyCode(convertMobile(binding.etMobile.text.toString()), VerifyCodeType.Register)
        }

        binding.cbEye.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) { // 眼睛开
                binding.etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                binding.etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            binding.etPassword.setSelection(binding.etPassword.text.length) // 切换后将EditText光标置于末尾
        }

        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                refreshUI()
            }

        })

        binding.btnLogin.addClickScale()
        binding.btnLogin.setOnClickListener {
            showLoading()
            // token3rd is force-unwrapped, so this throws if the activity holds no third-party
            // token.
            vm.loginByMobileWith3rdBinding(convertMobile(binding.etMobile.text.toString()), binding.etCode.text.toString(), activity.token3rd!!, activity.id3rd)
        }

        binding.tvOnekey.setOnClickListener {
            bindOnekey()
        }

        // Called last in initView, so observers attach to the view lifecycle after every view is
        // wired.
        subscribe()
    }

    private fun subscribe() {
        vm.sendVerifyResult.observe(viewLifecycleOwner) {
            hideLoading()
            // A null or blank result means the code was sent. Any other text is an error message
            // shown as a toast.
            if (it.isNullOrBlank()) {
                hasSendCode = true
                refreshUI()
                showToast(R.string.tips_send_code_success)
            } else {
                showToast(it.toString())
            }
        }

        vm.countDownValue.observe(viewLifecycleOwner) {
            // The emitted value is force-unwrapped, so a null emission would throw.
            countDownValue = it!!
            refreshUI()
        }

        vm.bindResult.observe(viewLifecycleOwner) {
            activity.handleBindResult(it!!)
        }
    }

    override fun onAreaCheck(area: MobileArea) {
        binding.tvArea.text = "+${area.code}"
        refreshUI()
    }

    private fun refreshUI() {
        // Reads live field contents each time rather than caching them, so any caller gets a
        // consistent state.
        val legalMobile = isLegalMobile(binding.etMobile.text.toString())
        val password = binding.etPassword.text.toString()

        // Login needs a legal number, a code of exactly 6 characters and a code already sent. For
        // example, "12345" keeps it disabled. The password field plays no part here.
        binding.btnLogin.isEnabled = legalMobile && binding.etCode.text.toString().length == 6 && hasSendCode
        binding.cbEye.visibility = if (password.isNotBlank()) View.VISIBLE else View.INVISIBLE

        // The verify label stays disabled while a countdown is running, which blocks repeat
        // requests.
        binding.tvVerify.isEnabled = legalMobile && countDownValue <= 0
        if (countDownValue > 0) {
            binding.tvVerify.setTextColor(requireContext().getColor(R.color.colorTextGray))
            binding.tvVerify.typeface = Typeface.DEFAULT
            val text = getString(R.string.login_count_down, countDownValue)
            // Locates the number inside the formatted text so only those digits get styled. For
            // countDownValue 45, end is start + 2.
            val start = text.indexOf(countDownValue.toString())
            val end = start + countDownValue.toString().length
            val sp = SpannableString(text).apply {
                // The digits are drawn 1.33 times larger and in bold.
                setSpan(RelativeSizeSpan(1.33f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            binding.tvVerify.text = sp
        } else {
            binding.tvVerify.setTextColor(requireContext().getColorStateList(R.color.color_verify_code))
            binding.tvVerify.typeface = Typeface.DEFAULT_BOLD
            // Once a code has been sent, an expired countdown shows the reacquire text instead of
            // the first-time text.
            if (hasSendCode) {
                binding.tvVerify.setText(R.string.login_reacquire_verify)
            } else {
                binding.tvVerify.setText(R.string.login_get_verify)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Navigates to LoginMainFragment instead of popping the back stack. Returning true reports
        // the back press as handled.
        activity.back(LoginMainFragment())
        return true
    }

    fun bindOnekey() {
    }

}
