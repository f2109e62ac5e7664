/*
 * Blood-oxygen monitoring settings screen. It keeps one local SetBloodOxygen that starts disabled,
 * asks the view model to read the device setting when the view is created, and replaces the local
 * copy whenever a notification carries a SetBloodOxygen. User input changes the local copy,
 * redraws it through refreshUI, then pushes it with a loading indicator shown until settingResult
 * arrives.
 */
package com.calrovia.alice.business.device.ui.setting.health

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.business.device.ui.setting.more.BaseSettingFragment
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.SettingBloodOxygenBinding
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.enums.SpoDetectMode
import com.calrovia.alice.sdk.setting.model.SetBloodOxygen

// 血氧监测
class OxygenSettingFragment : BaseSettingFragment() {
    private val vmSetting: DeviceSettingViewModel by viewModels()
    val binding: SettingBloodOxygenBinding by lazy(LazyThreadSafetyMode.NONE) {
        SettingBloodOxygenBinding.inflate(layoutInflater)
    }

    override fun onBackPressed(): Boolean {
        settingActivity.finish()
        return true
    }

    /**
     * Shared by every listener, refreshUI and pushSetting; it stays disabled with no mode until
     * the device reports its setting.
     */
    private var oxygenConfig = SetBloodOxygen(false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarTitle(R.string.device_oxygen_monitor)
        // Draws the disabled default before the read, so the switch and mode rows are in a known
        // state while waiting.
        refreshUI()
        subscribe()
        vmSetting.readSetting(SettingClass.BloodOxygen)
    }

    private fun subscribe() {
        // A failed result only shows a toast; the switch and checkboxes keep the value the user
        // chose.
        vmSetting.settingResult.observe(viewLifecycleOwner) {
            hideLoading()
            if (!it.success) showToast(R.string.str_set_fail)
        }
        vmSetting.settingNotify.observe(viewLifecycleOwner) { settings ->
            settings!!.forEach {
                if (it is SetBloodOxygen) {
                    oxygenConfig = it
                    refreshUI()
                }
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        binding.switchOxygen.setOnCheckedChangeListener { button, isChecked ->
            if (!button.isPressed) return@setOnCheckedChangeListener
            oxygenConfig.enable = isChecked
            // On models with mode support, toggling either way resets the mode to Min5.
            if (FunctionTools.supportOxygenMode(obtainDevice())) oxygenConfig.mode = SpoDetectMode.Min5
            pushSetting()
        }
        binding.lyOxygen5min.setOnClickListener {
            // Tapping the row that is already selected sends nothing.
            if (!binding.cb5min.isChecked) {
                oxygenConfig.mode = SpoDetectMode.Min5
                pushSetting()
            }
        }
        binding.lyOxygenSecond.setOnClickListener {
            if (!binding.cbSecond.isChecked) {
                oxygenConfig.mode = SpoDetectMode.Continuous
                pushSetting()
            }
        }
        val monitorTips = when (obtainDevice().productModel) {
            ProductModel.BandC1, ProductModel.MamboWatch2 -> getString(R.string.oxygen_monitor_C1)
            ProductModel.Band6s -> getString(R.string.oxygen_monitor_6s)
            else -> getString(R.string.oxygen_monitor_8)
        }
        binding.tvMonitorTips.setText(R.string.oxygen_monitor_tips_common)
    }

    private fun pushSetting() {
        showLoading()
        refreshUI()
        // This runs after refreshUI, so the checkboxes show the chosen mode first. Other models
        // then send a null mode, and the local copy keeps it as null.
        if (obtainDevice().productModel != ProductModel.BandC1 && obtainDevice().productModel != ProductModel.MamboWatch2) oxygenConfig.mode = null
        vmSetting.pushSetting(oxygenConfig)
    }

    private fun refreshUI() {
        binding.switchOxygen.isChecked = oxygenConfig.enable
        // Mode rows appear only on BandC1 or MamboWatch2 while monitoring is on.
        val display = if (isC1 && oxygenConfig.enable) View.VISIBLE else View.GONE
        binding.dividerSecond.visibility = display
        binding.divider5min.visibility = display
        binding.lyOxygen5min.visibility = display
        binding.lyOxygenSecond.visibility = display
        if (isC1) {
            binding.cbSecond.isChecked = oxygenConfig.mode == SpoDetectMode.Continuous
            binding.cb5min.isChecked = oxygenConfig.mode == SpoDetectMode.Min5
        }
    }

    val isC1: Boolean
        get() {
            val productModel = obtainDevice().productModel
            return productModel == ProductModel.BandC1 || productModel == ProductModel.MamboWatch2
        }

    override fun viewBinding(): ViewBinding = binding
}
