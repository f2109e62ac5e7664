/*
 * Shows the data-sharing screen inside DataShareActivity. The back arrow finishes the host
 * activity, and tapping the row asks the host to swap in BindWeChatFragment. The status label is
 * worked out once, in initView, from the host's bean. It is not refreshed while the fragment stays
 * shown.
 */
package com.calrovia.alice.business.user.ui.apprelated

import android.view.View
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.databinding.FragmentDataShareListBinding
import com.calrovia.alice.ui.base.BaseFragment

class DataShareListFragment : BaseFragment() {

    val binding by lazy(mode = LazyThreadSafetyMode.NONE) {
        FragmentDataShareListBinding.inflate(layoutInflater)
    }

    /**
     * The cast throws ClassCastException on first use if this fragment is hosted by any activity
     * other than DataShareActivity.
     */
    private val mActivity by lazy {
        obtainActivity() as DataShareActivity
    }

    override fun viewBinding() : ViewBinding{
        return binding
    }

    override fun initView(view: View) {
        setToolbarTitle(R.string.str_data_sharing)
        initUI()
    }

    fun initUI() {
        binding.lyToolbar.ivBack.setOnClickListener {
            mActivity.finish()
        }
        binding.clLayout.setOnClickListener {
            mActivity.replace(BindWeChatFragment())
        }
        // A bean still missing after a failed request reads as not bound.
        binding.tvBind.text = if(mActivity.bean?.wechatBinding == true) resources.getString(R.string.str_bind_complete) else resources.getString(R.string.str_unbind)
    }
}
