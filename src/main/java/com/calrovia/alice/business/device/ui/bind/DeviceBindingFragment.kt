/*
 * Shows the in-progress bind screen and runs the bind through a fragment-scoped
 * DeviceBindViewModel. When the view is created, it subscribes to bindResult and passes each
 * result to the host's handleResult. It then starts the bind with the host's macAddress, product
 * and isQrcode. The product also sets the picture and whether the tip is shown.
 */
package com.calrovia.alice.business.device.ui.bind

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.business.device.viewmodel.DeviceBindViewModel
import com.calrovia.alice.databinding.DeviceBindingFgBinding
import com.calrovia.alice.ui.base.BaseFragment
import com.calrovia.alice.ui.photo.GlideHelper
import kotlin.LazyThreadSafetyMode

/**
 * 绑定中
 */
class DeviceBindingFragment : BaseFragment() {

    val binding: DeviceBindingFgBinding by lazy(LazyThreadSafetyMode.NONE) {
        DeviceBindingFgBinding.inflate(layoutInflater)
    }
    override fun viewBinding(): ViewBinding = binding

    private val deviceActivity: DeviceBindActivity by lazy {
        obtainActivity() as DeviceBindActivity
    }

    private val vmBind by viewModels<DeviceBindViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer follows the view lifecycle, so results stop arriving once this view is
        // destroyed. A null value posted to bindResult throws at !!.
        vmBind.bindResult.observe(viewLifecycleOwner) {
            deviceActivity.handleResult(it!!)
        }
        // INVISIBLE keeps the tip's space in the layout. For example, BandC1 shows the tip, and
        // other models leave a blank area of the same size.
        binding.tvTips.visibility = if (showTips()) View.VISIBLE else View.INVISIBLE
        vmBind.startBind(deviceActivity.macAddress!!,
            deviceActivity.product!!,
            deviceActivity.isQrcode)
    }

    /**
     * Only BandC1 and MamboWatch2 return true.
     */
    fun showTips(): Boolean {
        val model = deviceActivity.product!!.productModel
        if (model == ProductModel.BandC1 || model == ProductModel.MamboWatch2) {
            return true
        }
        return false
    }

    override fun initView(view: View) {
        binding.tvBinding.isMarquee = true
        GlideHelper.loadDevice(requireContext(), deviceActivity.product!!.picUrl!!, binding.ivSearch)
    }


}
