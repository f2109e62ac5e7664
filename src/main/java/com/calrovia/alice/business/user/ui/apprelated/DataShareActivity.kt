/*
 * Fetches the user's third-party binding status through LoginViewModel, keeps it in bean, then
 * shows DataShareListFragment. onCreate registers the observer before it sends the request and
 * shows the loading indicator.
 */
package com.calrovia.alice.business.user.ui.apprelated

import android.os.Bundle
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.business.account.api.model.BindThirdPartyStatuesResponse
import com.calrovia.alice.business.account.viewmodel.LoginViewModel
import com.calrovia.alice.databinding.FragmentBinding
import com.calrovia.alice.ui.base.BaseFragmentActivity

class DataShareActivity : BaseFragmentActivity() {
    private val binding: FragmentBinding by lazy(LazyThreadSafetyMode.NONE) { FragmentBinding.inflate(layoutInflater) }
    val vm: LoginViewModel by viewModels()
    /**
     * Stays null when the request fails or returns no data.
     */
    var bean: BindThirdPartyStatuesResponse? = null
    override fun viewBinding(): ViewBinding {
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribe()
        showLoading()
        vm.getThirdPartyBindingsNew()
    }


    fun subscribe() {
        vm.thirdPartyStatue.observe(this) {
            hideLoading()
            if (it.isSuccess && it.data != null) {
                bean = it.data
            } else {
                it.msg?.let { msg ->
                    showToast(msg)
                }
            }
            // This runs whether the request succeeded or failed, so the list fragment may find
            // bean null.
            replace(DataShareListFragment())
        }
    }


}
