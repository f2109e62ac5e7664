/*
 * Shows the WeChat sports ranking binding state inside DataShareActivity, reading the binding flag
 * from the activity's shared bean. When bound, only a confirmation line is left; otherwise three
 * instruction lines are filled in. Back returns to the data share list through the activity's back
 * method.
 */
package com.calrovia.alice.business.user.ui.apprelated

import android.content.Intent
import android.view.View
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.databinding.FragmentBindPlatformBinding
import com.calrovia.alice.ui.base.BaseFragment

class BindWeChatFragment : BaseFragment() {
    val binding by lazy { FragmentBindPlatformBinding.inflate(layoutInflater) }
    /**
     * Cast on first access, so this throws if the host is not a DataShareActivity.
     */
    val mActivity: DataShareActivity by lazy { obtainActivity() as DataShareActivity }
    override fun viewBinding(): ViewBinding = binding

    override fun initView(view: View) {
        binding.lyToolbar.ivBack.setOnClickListener {
            mActivity.back(DataShareListFragment())
        }
        setToolbarTitle(R.string.str_weChat_sports_ranking)
        binding.ivIcon.setBackgroundResource(R.mipmap.ic_mine_wechat)
        binding.tvName.text = resources.getString(R.string.str_weChat)
        val hasBind = mActivity.bean?.wechatBinding
        // A bean still missing after a failed request reads as not bound.
        if (hasBind == true) {
            // textView2 to textView5 are hidden, leaving textView1 as the only text shown.
            binding.textView1.text = resources.getString(R.string.str_already_bound_to_weChat_account)
            binding.textView2.visibility = View.GONE
            binding.textView3.visibility = View.GONE
            binding.textView4.visibility = View.GONE
            binding.textView5.visibility = View.GONE
        } else {
            // textView1 and textView2 keep whatever the layout gives them here; only the three
            // step and notice lines are set.
            binding.textView3.text = resources.getString(R.string.str_wechat_first_step)
            binding.textView4.text = resources.getString(R.string.str_wechat_second_step)
            binding.textView5.text = resources.getString(R.string.str_wechat_notice)
        }
        binding.btnOk.visibility = View.GONE
        binding.btnOk.setOnClickListener {
            val intent = Intent(mActivity, AccountSecurityActivity::class.java)
            mActivity.startActivity(intent)
        }
    }
}
