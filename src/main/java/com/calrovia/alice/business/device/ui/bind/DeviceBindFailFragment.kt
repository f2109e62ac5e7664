/*
 * Shows the bind-failure screen inside DeviceBindActivity. The retry button passes the host's
 * stored device back to its selectDevice, so macAddress, product and isQrcode must be set before
 * it is tapped.
 */
package com.calrovia.alice.business.device.ui.bind

import android.view.View
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.databinding.DeviceBindFailBinding
import com.calrovia.alice.ui.base.BaseFragment
import com.calrovia.alice.ui.widget.addClickScale
import kotlin.LazyThreadSafetyMode

/**
 * 绑定失败
 */
class DeviceBindFailFragment : BaseFragment() {

    /**
     * The cast throws ClassCastException if any other activity hosts this fragment.
     */
    val deviceActivity: DeviceBindActivity by lazy {
        obtainActivity() as DeviceBindActivity
    }

    val binding: DeviceBindFailBinding by lazy(LazyThreadSafetyMode.NONE) {
        DeviceBindFailBinding.inflate(layoutInflater)
    }

    override fun viewBinding(): ViewBinding = binding

    override fun initView(view: View) {
        binding.btnRetry.apply {
            addClickScale()
            // Retry binding with the device selected before
            setOnClickListener {
                // Each !! throws if the host has no value for that field.
                deviceActivity.selectDevice(
                    deviceActivity.macAddress!!,
                    deviceActivity.product!!,
                    deviceActivity.isQrcode
                )
            }
        }
    }
}
