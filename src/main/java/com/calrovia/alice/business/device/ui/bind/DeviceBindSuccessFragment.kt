/*
 * Shows the bind-success screen with the product picture. The finish button opens
 * DeviceGuideActivity for the bound product and then closes the bind activity. The product and its
 * picUrl come from the host DeviceBindActivity and must be non-null when the view is set up.
 */
package com.calrovia.alice.business.device.ui.bind

import android.view.View
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.business.device.ui.guide.DeviceGuideActivity
import com.calrovia.alice.databinding.DeviceBindSuccessBinding
import com.calrovia.alice.ui.base.BaseFragment
import com.calrovia.alice.ui.photo.GlideHelper
import com.calrovia.alice.ui.widget.addClickScale
import kotlin.LazyThreadSafetyMode

/**
 * 绑定成功
 */
class DeviceBindSuccessFragment : BaseFragment() {

    private val deviceActivity: DeviceBindActivity by lazy {
        obtainActivity() as DeviceBindActivity
    }

    /**
     * NONE skips locking, so binding must only be read from the main thread.
     */
    val binding: DeviceBindSuccessBinding by lazy(LazyThreadSafetyMode.NONE) {
        DeviceBindSuccessBinding.inflate(layoutInflater)
    }

    override fun viewBinding(): ViewBinding = binding

    override fun initView(view: View) {
        GlideHelper.loadDevice(requireContext(), deviceActivity.product!!.picUrl!!, binding.ivProduct)
        binding.btnFinish.apply {
            addClickScale()
            setOnClickListener {
                // The host activity is the launching context, and the same product is passed on to
                // the guide.
                DeviceGuideActivity.start(deviceActivity, deviceActivity.product!!)
                deviceActivity.finish()
            }
        }
    }
}
