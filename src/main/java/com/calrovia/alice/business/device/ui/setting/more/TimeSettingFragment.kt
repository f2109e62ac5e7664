/*
 * Lets the user choose a system, 12-hour or 24-hour time format for a device setting. On start it
 * redraws the radio buttons from the local SetTimeFormat and asks the view model to read the
 * current value. Notifications that carry a SetTimeFormat replace the local copy and redraw the
 * buttons. A tap writes the chosen format into that copy, shows loading and pushes it, and the
 * result observer hides loading and shows a toast on failure.
 */
package com.calrovia.alice.business.device.ui.setting.more

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.SettingTimeFormatBinding
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.enums.TimeFormatType
import com.calrovia.alice.sdk.setting.model.SetTimeFormat
import kotlin.LazyThreadSafetyMode

class TimeSettingFragment : BaseSettingFragment() {
    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so the first access must not race across
     * threads.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        SettingTimeFormatBinding.inflate(layoutInflater)
    }


    private val vmSetting: DeviceSettingViewModel by viewModels()
    /**
     * Starts from the default constructor until a read result arrives, then the tap listeners
     * mutate it and notifications replace it.
     */
    private var timeFormat: SetTimeFormat = SetTimeFormat()


    override fun viewBinding(): ViewBinding = binding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe()
    }


    override fun onStart() {
        super.onStart()
        refreshUI()
        // The refresh runs first, so the buttons show the last known format while the read is
        // pending.
        vmSetting.readSetting(SettingClass.TimeFormat)

    }

    private fun subscribe() {
        vmSetting.settingResult.observe(viewLifecycleOwner) { result ->
            hideLoading()
            if (!result.success) {
                showToast(R.string.str_set_fail)
            }
        }

        vmSetting.settingNotify.observe(viewLifecycleOwner) {
            // A notification may carry several setting items; only SetTimeFormat items are used
            // and the rest are ignored.
            it.forEach { item ->
                when (item) {
                    is SetTimeFormat -> {
                        this.timeFormat = item
                        refreshUI()
                    }
                    else -> {

                    }
                }
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)

        setToolbarTitle(R.string.setting_time_format)

        // Only react to user taps, not to programmatic checks from refreshUI()
        binding.rbSys.setOnCheckedChangeListener { button, checked ->
            if (!button.isPressed) {
                return@setOnCheckedChangeListener
            }

            // Unchecking also fires this listener, so only the newly checked button pushes.
            if (checked) {
                timeFormat.format = TimeFormatType.System
                pushSetting()
            }
        }
        binding.rb12.setOnCheckedChangeListener { button, checked ->
            if (!button.isPressed) {
                return@setOnCheckedChangeListener
            }

            if (checked) {
                timeFormat.format = TimeFormatType.Format12
                pushSetting()
            }
        }

        binding.rb24.setOnCheckedChangeListener { button, checked ->
            if (!button.isPressed) {
                return@setOnCheckedChangeListener
            }

            if (checked) {
                timeFormat.format = TimeFormatType.Format24
                pushSetting()
            }
        }
    }

    private fun pushSetting() {
        showLoading()
        // Redrawing before the push keeps the buttons in line with timeFormat while the result is
        // pending.
        refreshUI()
        vmSetting.pushSetting(timeFormat)
    }


    /**
     * For example, Format12 leaves rb12 checked and both rbSys and rb24 unchecked.
     */
    private fun refreshUI() {
        binding.rbSys.isChecked =
            timeFormat.format == TimeFormatType.System
        binding.rb12.isChecked =
            timeFormat.format == TimeFormatType.Format12
        binding.rb24.isChecked =
            timeFormat.format == TimeFormatType.Format24
    }
}
