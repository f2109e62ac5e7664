/*
 * Shows the account security screen: the user's mobile number and id, links to the change-password
 * and cancel-account screens, a logout confirmation, and switches that bind or unbind WeChat and
 * QQ. Each resume asks LoginViewModel for the current bindings, and the thirdPartyStatue observer
 * sets both switches from the answer. Tapping a switch stores its platform in platformType, then
 * either runs that platform's login and sends a bind request, or sends an unbind request. The
 * activeBindRes and resultMsg observers read platformType to move just the tapped switch, so the
 * most recent tap decides which switch a later result changes.
 */
package com.calrovia.alice.business.user.ui.apprelated

import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.account.AccountManager
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.account.viewmodel.LoginViewModel
import com.calrovia.alice.business.user.api.model.ThirdBindReq
import com.calrovia.alice.business.user.api.model.ThirdUnBindReq
import com.calrovia.alice.databinding.FragmentAccountSecurityBinding
import com.calrovia.alice.third.QQLoginResult
import com.calrovia.alice.third.TencentHelper
import com.calrovia.alice.third.WechatHelper
import com.calrovia.alice.ui.base.BaseFragment
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.ui.widget.addClickScale

class AccountSecurityFragment : BaseFragment() {

    val mActivity: AccountSecurityActivity by lazy {
        obtainActivity() as AccountSecurityActivity
    }

    val binding: FragmentAccountSecurityBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentAccountSecurityBinding.inflate(layoutInflater)
    }

    private val vm: LoginViewModel by viewModels()

    /**
     * Set to "wx" or "qq" by each switch tap; while it is still "-1", checkTapped changes neither
     * switch.
     */
    private var platformType = "-1"

    override fun viewBinding(): ViewBinding {
        return binding
    }

    override fun initView(view: View) {
        setToolbarTitle(R.string.str_account_security)
        binding.xtvMobile.text = AccountStoreRepository.obtainUser()?.mobile ?: ""
        binding.xtvPersonalId.text = AccountStoreRepository.obtainUser()?.calroviaId.toString()
        initUI()
        subscribe()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the switches are refreshed whenever the screen comes back into
        // view.
        showLoading()
        vm.getThirdPartyBindings()
    }

    fun initUI(){
        binding.lyToolbar.ivBack.setOnClickListener {
            mActivity.finish()
        }

        binding.xtvChangePassword.setOnClickListener {
            mActivity.replace(ChangePasswordFragment())
        }

        binding.xtvCancellationAccount.setOnClickListener {
            mActivity.replace(CancelAccountFragment())
        }

        binding.btnOk.run {
            addClickScale()
            setOnClickListener {
                TipsDialog.Builder(mActivity)
                    .title(getString(R.string.str_logout_tips))
                    .content(getString(R.string.str_logout))
                    .rightText(getString(R.string.str_confirm))
                    .leftText(getString(R.string.str_cancel))
                    .rightClick {
                        AccountManager.logout()
                    }
                    .create()
                    .show()
            }
        }

        binding.scWeChat.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            platformType = "wx"
            if (isChecked) {
                // On success the callback's string is the auth code used for binding; on failure
                // it is a message, shown only when not blank.
                WechatHelper.login(mActivity){ success,code ->
                    if (success) {
                        binding(code)
                    }else{
                        if (code.isNotBlank()) showToast(code)
                        // Binding could not start, so the switch is turned back off; this change
                        // is not pressed, so the listener ignores it.
                        binding.scWeChat.isChecked = false
                    }
                }
            }else{
                unBinding()
            }
        }

        binding.scQq.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            platformType = "qq"
            if (isChecked) {
                TencentHelper.login(mActivity){ success, data , msg ->
                    if (success) {
                        binding(data = data)
                    }else{
                        // A fixed failure string is shown, and only when the callback gave a
                        // message.
                        msg?.let {
                            showToast(R.string.str_login_fail)
                        }
                        binding.scQq.isChecked = false
                    }
                }
            }else{
                unBinding()
            }
        }


    }

    // QQ binds with openid and access token, WeChat with the auth code
    fun binding(mCode: String? = null,data: QQLoginResult? = null){
        showLoading()
        // Example: with "qq" the request has accountType 2, no code, and openId and
        // openAccessToken from the QQ result; with "wx" it has accountType 1 and the WeChat code.
        // The answer arrives through activeBindRes.
        vm.bindWechatOrQQ(ThirdBindReq(
            appId = if (platformType == "qq") "YOUR_QQ_APP_ID" else "YOUR_WECHAT_APP_ID",
            accountType = if (platformType == "qq") 2 else 1,
            code = if (platformType == "qq") null else mCode,
            openId = if (platformType == "qq") data?.openid as String else null,
            openAccessToken = if (platformType == "qq") data?.accessToken as String else null,
        ))
    }

    fun unBinding(){
        showLoading()
        // "wx" maps to 1 and anything else to 2, matching binding for both platforms; the answer
        // arrives through resultMsg.
        vm.unbindWechatOrQQ(ThirdUnBindReq(
            accountType = if (platformType == "wx") 1 else 2
        ))
    }

    /** Sets the switch of the platform last tapped. */
    private fun checkTapped(checked: Boolean) {
        if (platformType =="wx"){
            binding.scWeChat.isChecked = checked
        }else if (platformType == "qq"){
            binding.scQq.isChecked = checked
        }
    }

    private fun subscribe(){
        vm.thirdPartyStatue.observe(viewLifecycleOwner){
            hideLoading()
            if (it.isSuccess()){
                // These assignments are not presses, so the switch listeners return at once.
                binding.scWeChat.isChecked = it.data?.wechatBinding!!
                binding.scQq.isChecked = it.data?.qqBinding!!
            }else{
                it.msg?.let {msg->
                    showToast(msg)
                }
            }
        }

        vm.activeBindRes.observe(viewLifecycleOwner){
            hideLoading()
            if (it.isSuccess() && it.data != null){
                // bindResult decides the final state of the tapped switch; a failed or empty
                // response turns it off.
                checkTapped(it.data!!.bindResult)
            }else{
                checkTapped(false)
                it.msg?.let {msg->
                    showToast(msg)
                }
            }
        }

        vm.resultMsg.observe(viewLifecycleOwner) {
            hideLoading()
            if (it.isSuccess()){
                // A successful unbind leaves the tapped switch off; a failed one switches it back
                // on.
                checkTapped(false)
            }else{
                checkTapped(true)
                it.msg?.let {msg->
                    showToast(msg)
                }
            }

        }
    }

}
