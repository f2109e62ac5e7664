/*
 * Builds the login entry screen, which offers a guest link to the home screen, a button that opens
 * the verification fragment, and WeChat and QQ login buttons gated by the privacy-agreement check.
 * When a third-party login succeeds, the screen shows loading, caches the credentials on the host
 * activity and asks the view model to log in. The view model's loginResult, observed in subscribe,
 * then hides loading and hands the result to the activity.
 */
package com.calrovia.alice.business.account.ui

import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.account.viewmodel.LoginViewModel
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.databinding.LoginMainFgBinding
import com.calrovia.alice.third.TencentHelper
import com.calrovia.alice.third.WechatHelper
import com.calrovia.alice.ui.widget.addClickScale

class LoginMainFragment : LoginPrivacyFragment() {

    /**
     * Inflated once on first access without locking, so it must only be touched from the main
     * thread; viewBinding returns this same instance.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { LoginMainFgBinding.inflate(layoutInflater) }
    override fun viewBinding(): ViewBinding {
        return binding
    }

    /**
     * Resolved on first use; the cast throws if the host activity is not a LoginActivity.
     */
    private val loginActivity by lazy { obtainActivity() as LoginActivity }
    private val vm by viewModels<LoginViewModel>()

    override fun initView(view: View) {
        super.initView(view)
        binding.apply {
            // Guest entry opens the home screen directly without any login call.
            tvGuest.setOnClickListener {
                HomeActivity.start(requireContext())
            }
            btnLogin.run {
                addClickScale()
                setOnClickListener {
                    loginActivity.replace(LoginVerifyFragment.newInstance(true))
                }
            }
            btnWechat.run {
                addClickScale()
                setOnClickListener {
                    // The callback gets whether the user agreed to the privacy terms; when false,
                    // nothing happens.
                    checkAgreePrivacy {
                        if (it) {
                            WechatHelper.login(loginActivity) { success, msg ->
                                if (success) { //登陆成功
                                    showLoading()
                                    loginActivity.cache3rd(msg)
                                    vm.loginWechat(msg)
                                } else if (msg.isNotBlank()) {
                                    showToast(msg)
                                }
                            }
                        }
                    }
                }
            }
            btnQq.run {
                addClickScale()
                setOnClickListener {
                    checkAgreePrivacy {
                        if (it) {
                            TencentHelper.login(loginActivity) { success, usrInfo, msg ->
                                val token = usrInfo?.accessToken
                                val openId = usrInfo?.openid
                                // Login proceeds only when success is set and both the access
                                // token and openid are non-blank; any other case shows msg, or the
                                // generic failure string when msg is null.
                                if (success && usrInfo != null && !token.isNullOrBlank() && !openId.isNullOrBlank()) {
                                    showLoading()
                                    loginActivity.cache3rd(token, openId)
                                    vm.loginQQ(usrInfo)
                                } else {
                                    msg?.let { showToast(it) } ?: showToast(R.string.str_login_fail)
                                }
                            }
                        }
                    }
                }
            }
        }
        subscribe()
    }

    private fun subscribe() {
        // Hides the loading shown by the WeChat and QQ branches; observing through
        // viewLifecycleOwner stops delivery once the view is destroyed.
        vm.loginResult.observe(viewLifecycleOwner) {
            hideLoading()
            loginActivity.handleLoginResult(it)
        }
    }

}
