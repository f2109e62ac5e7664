/*
 * Shows a two-option language choice for a device and keeps it in step with the device setting. On
 * start it redraws the radio buttons from the local SetLanguage and asks the view model to read
 * the language setting. Any SetLanguage in a notified list replaces that local copy and redraws. A
 * user tap edits the same object, shows loading and pushes it. The push result hides loading and
 * shows a toast on failure.
 */
package com.calrovia.alice.business.device.ui.setting.more

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.calrovia.alice.R
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.SettingLanguageBinding
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.model.SetLanguage

class LanguageSettingFragment : BaseSettingFragment(){
    private val vmSetting by viewModels<DeviceSettingViewModel>()
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        SettingLanguageBinding.inflate(layoutInflater)
    }
    /**
     * Holds a default SetLanguage until the device reports one; both listeners edit and push this
     * same instance.
     */
    private var languageConfig = SetLanguage()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe()
    }

    override fun onStart() {
        super.onStart()
        refreshUI()
        vmSetting.readSetting(SettingClass.Language)
    }

    private fun subscribe() {
        vmSetting.settingResult.observe(viewLifecycleOwner) {
            hideLoading()
            if (!it.success) {
                showToast(R.string.str_set_fail)
            }
        }
        vmSetting.settingNotify.observe(viewLifecycleOwner) {
            it.forEach {
                if (it is SetLanguage) {
                    languageConfig = it
                    refreshUI()
                }
            }
        }
    }

    override fun viewBinding() = binding
    override fun initView(view: View) {
        super.initView(view)
        setToolbarTitle(R.string.setting_language)
        binding.rbEn.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            showLoading()
            languageConfig.changeEnglish(isChecked)
            vmSetting.pushSetting(languageConfig)
        }
        binding.rbZh.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            showLoading()
            languageConfig.changeEnglish(!isChecked)
            vmSetting.pushSetting(languageConfig)
        }
    }
    private fun refreshUI() {
        binding.rbEn.isChecked = languageConfig.isEnglish()
        binding.rbZh.isChecked = !languageConfig.isEnglish()
    }
}
