/*
 * Lets a signed-in user close their account after confirming a code sent to their stored mobile
 * number. LoginViewModel sends the code and reports back through sendVerifyResult and
 * countDownValue, and both observers feed refreshUI. Once closeAccount succeeds, the fragment
 * loads the saved devices and unbinds each one through DeviceBindViewModel. It counts the unbind
 * results, and when that count reaches the device count, or when there are no devices, it logs out
 * and opens LoginActivity.
 */
package com.calrovia.alice.business.user.ui.apprelated

import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.account.AccountManager
import com.calrovia.alice.business.account.api.model.VerifyCodeType
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.account.ui.LoginActivity
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.viewmodel.DeviceBindViewModel
import com.calrovia.alice.business.account.viewmodel.LoginViewModel
import com.calrovia.alice.databinding.FragmentCancelAccountBinding
import com.calrovia.alice.ui.base.BaseFragment
import com.calrovia.alice.ui.utils.ToastUtils
import com.calrovia.alice.ui.widget.addClickScale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 注销应用
 * 
 */
class CancelAccountFragment : BaseFragment() {

    /**
     * The lazy holder is unsynchronized and inflates on first access; viewBinding() hands this
     * same instance to BaseFragment.
     */
    val binding: FragmentCancelAccountBinding by lazy(LazyThreadSafetyMode.NONE) { FragmentCancelAccountBinding.inflate(layoutInflater) }

    /**
     * Casts the host activity on first use, so this fragment must be hosted by
     * AccountSecurityActivity or the cast throws.
     */
    private val mActivity: AccountSecurityActivity by lazy { obtainActivity() as AccountSecurityActivity }

    /**
     * Assigned only after closeAccount succeeds; the unbind observer reads its size, so it must be
     * set before any unbind result arrives.
     */
    private lateinit var mDeviceList: List<DeviceEntity>

    private val vm: LoginViewModel by viewModels()

    /** 获取验证码后刷新登录按钮 */
    private var hasSendCode = false

    /**
     * Counts every unbind result, failed or not, and is never reset; completion is reached when it
     * equals mDeviceList.size.
     */
    private var unBindNum = 0

    /** 倒计时 */
    private var countDownValue = 0


    override fun viewBinding(): ViewBinding {
        return binding
    }

    private val vmBind: DeviceBindViewModel by viewModels()


    override fun initView(view: View) {
        setToolbarTitle(R.string.str_cancellation_account)
        initUI()
        subscribe()
    }

    fun initUI() {
        binding.btnOk.isEnabled = hasSendCode
        binding.lyToolbar.ivBack.setOnClickListener { onBackPressed() }
        binding.tvVerify.setOnClickListener {
            showLoading()
            val model = AccountStoreRepository.obtainUser()
            val phone = model?.mobile ?: ""
            // Falls back to an empty number when no user or mobile is stored; the outcome comes
            // back through sendVerifyResult.
            vm.sendVerifyCode(phone, VerifyCodeType.Unsubscribe)
        }
        binding.btnOk.addClickScale()
        binding.btnOk.setOnClickListener {
            // Only the trimmed length is checked: " 123456 " passes as "123456", while "12345"
            // shows the wrong-length toast.
            if (binding.etCode.text.toString().trim().length == 6) {
                showLoading()
                vm.closeAccount(binding.etCode.text.toString().trim())
            } else {
                showToast(R.string.str_code_wrong_length)
            }
        }

    }

    private fun subscribe() {
        vm.sendVerifyResult.observe(viewLifecycleOwner) { message ->
            hideLoading()
            // A null or blank message means the code was sent; any other text is shown as the
            // error.
            if (message.isNullOrBlank()) {
                hasSendCode = true
                refreshUI()
                showToast(R.string.tips_send_code_success)
            } else {
                showToast(message)
            }
        }
        // Each countdown tick stores the value so refreshUI keeps the verify text disabled while
        // it is above zero.
        vm.countDownValue.observe(viewLifecycleOwner) {
            hideLoading()
            countDownValue = it
            refreshUI()
        }
        vm.resultMsg.observe(this){
            hideLoading()
            if (it.isSuccess){
                showLoading()
                lifecycleScope.launch {
                    // The device list is loaded off the main thread, and mDeviceList is set before
                    // it is checked below and before any unbind result reads its size.
                    mDeviceList = withContext(Dispatchers.IO) { DeviceRepository.listDevice() }
                    // Each unbind shows loading, and its result arrives separately through
                    // unbindResult, where logout happens once all have answered.
                    if (mDeviceList.isNotEmpty()){
                        for(bt in mDeviceList){
                            showLoading()
                            vmBind.unbind(bt)
                        }
                    }else {
                        showToast(R.string.str_cancellation_success)
                        AccountManager.logout()
                        startActivity(Intent(mActivity, LoginActivity::class.java))
                        // 跳转登录界面
                    }
                }
            }else {
                it.msg?.let { msg -> ToastUtils.showToast(requireContext(), msg) }
            }
        }

        // Failures still count toward completion; with three devices and one failure, a failure
        // toast appears, the count still reaches 3, and logout proceeds.
        vmBind.unbindResult.observe(this) {
            hideLoading()
            if (!it.isSuccess){
                showToast(getString(R.string.str_cancellation_fail)+it.msg)
            }
            unBindNum++
            if (unBindNum==mDeviceList.size){
                showToast(R.string.str_cancellation_success)
                AccountManager.logout()
                startActivity(Intent(mActivity, LoginActivity::class.java))
            }
        }
    }

    private fun refreshUI() {
        binding.btnOk.isEnabled = hasSendCode
        // The verify text is tappable again only when the countdown reaches zero or below.
        binding.tvVerify.isEnabled = countDownValue <= 0
        if (countDownValue > 0) {
            binding.tvVerify.setTextColor(requireContext().getColor(R.color.colorTextGray))
            binding.tvVerify.typeface = Typeface.DEFAULT
            val text = getString(R.string.login_count_down, countDownValue)
            // The span covers the first occurrence of the number in the formatted text; for 45 it
            // spans two characters, enlarged 1.33 times and bolded.
            val startIndex = text.indexOf(countDownValue.toString())
            val endIndex = startIndex + countDownValue.toString().length
            val ss = SpannableString(text)
            ss.setSpan(RelativeSizeSpan(1.33f), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.tvVerify.text = ss
        } else {
            binding.tvVerify.setTextColor(requireContext().getColorStateList(R.color.color_verify_code))
            binding.tvVerify.typeface = Typeface.DEFAULT_BOLD
            // After a first send, the idle label switches from the get-code text to the re-acquire
            // text.
            if (hasSendCode) {
                binding.tvVerify.setText(R.string.login_reacquire_verify)
            } else {
                binding.tvVerify.setText(R.string.login_get_verify)
            }
        }

    }

    /**
     * Returning true marks the back press as handled; the activity shows AccountSecurityFragment
     * instead.
     */
    override fun onBackPressed(): Boolean {
        mActivity.back(AccountSecurityFragment())
        return true
    }


}
