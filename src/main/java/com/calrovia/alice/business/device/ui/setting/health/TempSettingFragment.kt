/*
 * Shows and edits the device's temperature-monitoring on/off setting through a single switch. On
 * view creation it draws the default disabled config, subscribes to the view model, then asks it
 * to read the current temperature setting. Incoming notifications replace the local config and
 * redraw the switch. A user toggle updates the config, shows loading and pushes it through the
 * view model, whose result hides loading and toasts on failure.
 */
package com.calrovia.alice.business.device.ui.setting.health

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.device.ui.setting.more.BaseSettingFragment
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.SettingTemperatureBinding
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.model.SetTemperatureControl

class TempSettingFragment : BaseSettingFragment() {
    private val vmSetting by viewModels<DeviceSettingViewModel>()
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        SettingTemperatureBinding.inflate(layoutInflater)
    }

    /**
     * Local copy of the setting; it stays disabled until a read or notification replaces it, and a
     * toggle changes it in place before it is pushed.
     */
    private var tempConfig = SetTemperatureControl(false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarTitle(R.string.device_temperature_monitor)
        refreshUI()
        subscribe()
        vmSetting.readSetting(SettingClass.TemperatureControl)
    }

    private fun subscribe() {
        vmSetting.settingResult.observe(viewLifecycleOwner) {
            hideLoading()
            if (!it.success) {
                showToast(R.string.str_set_fail)
            }
        }

        vmSetting.settingNotify.observe(viewLifecycleOwner) {
            // A notification may carry several settings; only SetTemperatureControl entries are
            // applied, and if several arrive the last one wins.
            for (settingData in it) {
                if (settingData is SetTemperatureControl) {
                    tempConfig = settingData
                    refreshUI()
                }
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)

        binding.switchEnable.setOnCheckedChangeListener { button, isChecked ->
            // Only react to toggles made by the user, not to programmatic updates
            if (button.isPressed) {
                tempConfig.enable = isChecked
                pushSetting()
            }
        }
    }

    private fun pushSetting() {
        showLoading()
        refreshUI()
        vmSetting.pushSetting(tempConfig)
    }

    private fun refreshUI() {
        // Setting isChecked from code also fires the change listener, but isPressed is false then,
        // so no push is sent.
        binding.switchEnable.isChecked = tempConfig.enable
    }

    override fun viewBinding(): ViewBinding = binding

    override fun onBackPressed(): Boolean {
        // Back closes the whole hosting activity rather than popping this fragment, and returning
        // true marks the press as handled.
        settingActivity.finish()
        return true
    }
}
