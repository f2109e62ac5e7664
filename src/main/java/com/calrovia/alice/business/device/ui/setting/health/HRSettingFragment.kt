/*
 * Screen for a device's heart-rate settings: continuous monitoring on or off, a detection mode
 * choice, and alerts with chosen upper and lower limits. onViewCreated draws the defaults,
 * subscribes, then asks the view model to read the stored config; each config it emits replaces
 * hrConfig and redraws the screen. Every user edit changes hrConfig in place and then calls
 * pushSetting, which redraws, shows loading and sends a copy to the view model. The settingResult
 * observer hides that loading and shows a toast when the write fails.
 */
package com.calrovia.alice.business.device.ui.setting.health

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.model.HeartRateConfig
import com.calrovia.alice.business.device.ui.setting.DeviceSettingActivity
import com.calrovia.alice.business.device.ui.setting.more.BaseSettingFragment
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.SettingHeartRateBinding
import com.calrovia.alice.sdk.setting.enums.HRDetectMode
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.ui.dialog.TipsDialog

@SuppressLint("SetTextI18n")
class HRSettingFragment : BaseSettingFragment() {

    /**
     * Inflated on first use, on the main thread only, and handed to the base class through
     * viewBinding().
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { SettingHeartRateBinding.inflate(layoutInflater) }
    private val vmSetting by viewModels<DeviceSettingViewModel>()
    /**
     * Working copy that the listeners edit directly; it is replaced whole whenever a config is
     * read back.
     */
    var hrConfig = HeartRateConfig()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarTitle(R.string.device_hr_monitor)
        // Draws the default HeartRateConfig until the read started on the next lines returns a
        // result.
        refreshUI()
        subscribe()
        vmSetting.readHeartRateConfig()
    }

    private fun subscribe() = vmSetting.run {
        heartRateConfig.observe(viewLifecycleOwner) {
            hrConfig = it
            // Limits of zero or less become 50 and 120, so the labels and pickers show real
            // values; for example hrMin 0 is shown as "50" plus the unit.
            if (hrConfig.hrMin <= 0) hrConfig.hrMin = 50
            if (hrConfig.hrMax <= 0) hrConfig.hrMax = 120
            refreshUI()
        }
        settingResult.observe(viewLifecycleOwner) {
            hideLoading()
            if (!it.success) showToast(R.string.str_set_fail)
        }
    }

    private fun refreshUI() {
        val isEnable = hrConfig.enableMonitor
        binding.switch24.isChecked = isEnable
        // Both mode boxes stay unchecked when the device has no mode choice (isSupportMode false).
        binding.cb5min.isChecked = hrConfig.isSupportMode && hrConfig.hrMode == HRDetectMode.Min5
        binding.cbSecond.isChecked = hrConfig.isSupportMode && hrConfig.hrMode == HRDetectMode.Second
        binding.lyAlter.isVisible = isEnable
        binding.tvDailyTips.isVisible = isEnable

        showHeartRateItem(hrConfig.enableMonitor, hrConfig.isSupportMode)

        val isEnableAlter = hrConfig.enableAlter
        binding.switchDaily.isChecked = isEnableAlter
        if (isEnableAlter) {
            binding.tvDailyTips.setText(R.string.hr_daily_tips_open)
            binding.tvMaxHr.text = hrConfig.hrMax.toString() + " " + getString(R.string.times_minute)
            binding.tvMinHr.text = hrConfig.hrMin.toString() + " " + getString(R.string.times_minute)
            binding.lyMaxHr.isVisible = true
            binding.dividerMax.isVisible = true
        } else {
            binding.tvDailyTips.setText(R.string.hr_daily_tips_close)
            binding.lyMaxHr.isVisible = false
            binding.dividerMax.isVisible = false
        }

        // The lower-limit row needs alerts on and enableHRMin; the upper-limit row needs only
        // alerts on.
        if (isEnableAlter && hrConfig.enableHRMin) {
            binding.lyMinHr.isVisible = true
            binding.dividerMin.isVisible = true
        } else {
            binding.lyMinHr.isVisible = false
            binding.dividerMin.isVisible = false
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        binding.switch24.setOnCheckedChangeListener { button, checked ->
            showHeartRateItem(checked, hrConfig.isSupportMode)
            // refreshUI sets isChecked from code and fires this listener too; the row visibility
            // above still updates, but only a real tap goes on to change and push the config.
            if (!button.isPressed) {
                return@setOnCheckedChangeListener
            }
            hrConfig.enableMonitor = checked
            // Any toggle resets the mode to Min5, and switching off also turns alerts off.
            hrConfig.hrMode = HRDetectMode.Min5
            if (!checked) {
                hrConfig.enableAlter = false
            }
            pushSetting()
        }
        binding.lyHr5min.setOnClickListener {
            if (hrConfig.isSupportMode && !binding.cb5min.isChecked) {
                hrConfig.hrMode = HRDetectMode.Min5
                // Choosing the 5-minute mode turns alerts off, since enabling alerts on a device
                // with a mode choice asks for Second mode below.
                hrConfig.enableAlter = false
                pushSetting()
            }
        }
        binding.lyHrSecond.setOnClickListener {
            if (hrConfig.isSupportMode && !binding.cbSecond.isChecked) {
                hrConfig.hrMode = HRDetectMode.Second
                pushSetting()
            }
        }
        binding.switchDaily.setOnCheckedChangeListener { button, checked ->
            if (!button.isPressed) {
                return@setOnCheckedChangeListener
            }
            hrConfig.enableAlter = checked
            // && binds tighter than ||, so the dialog appears when monitoring is off, or when the
            // device has a mode choice and the mode is not Second. Example: monitoring on, mode
            // choice supported, mode Min5 leads to the dialog.
            if (checked && (!hrConfig.enableMonitor || hrConfig.isSupportMode && hrConfig.hrMode != HRDetectMode.Second)) {
                TipsDialog.Builder(requireContext())
                        .title(resources.getString(R.string.str_tips))
                        .content(getString(R.string.tips_open_24hr_monitor))
                        .leftText(resources.getString(R.string.str_no))
                        .rightText(getString(R.string.str_confirm_enable))
                        .rightClick {
                            hrConfig.enableMonitor = true
                            hrConfig.hrMode = HRDetectMode.Second
                            refreshUI()
                            pushSetting()
                        }
                        .leftClick {
                            // Declining sets enableAlter back to false, and refreshUI unchecks the
                            // switch; nothing is pushed.
                            hrConfig.enableAlter = false
                            refreshUI()
                        }.create().show()
                // The push waits for the dialog's confirm button.
                return@setOnCheckedChangeListener
            }
            if (checked) {
                hrConfig.enableMonitor = true
                hrConfig.hrMode = HRDetectMode.Second
            }
            pushSetting()
        }

        binding.lyMinHr.setOnClickListener {
            showHearRatePicker(isMax = false)
        }
        binding.lyMaxHr.setOnClickListener {
            showHearRatePicker(isMax = true)
        }
    }

    fun pushSetting() {
        refreshUI()
        showLoading()
        // Sends hrConfig.copy() rather than the object the listeners keep editing.
        vmSetting.pushHeartRateConfig(hrConfig.copy())
    }

    fun showHearRatePicker(isMax: Boolean) {
        val title = getString(if (isMax) R.string.hr_max_value else R.string.hr_min_value)
        val list = mutableListOf<String>()
        if (isMax) {
            // Upper limits are 60 to 200 and lower limits 30 to 60; the current value is
            // preselected as text, and the picked string is parsed back with toInt.
            for (i in 60..200) list.add(i.toString())
        } else {
            for (i in 30..60) list.add(i.toString())
        }
        val selectItem = (if (isMax) hrConfig.hrMax else hrConfig.hrMin).toString()
        PickerHelper.showArrayPicker(requireActivity(), title, list, selectItem, getString(R.string.times_minute)) {
            if (isMax) {
                hrConfig.hrMax = it.toInt()
            } else {
                hrConfig.hrMin = it.toInt()
            }
            pushSetting()
        }
    }

    fun showHeartRateItem(isShow: Boolean, isSupport: Boolean) {
        val isShowMode = isShow && isSupport
        binding.lyHr5min.isVisible = isShowMode
        binding.divider5min.isVisible = isShowMode
        binding.lyHrSecond.isVisible = isShowMode
        binding.dividerSecond.isVisible = isShowMode

        // The monitoring tip depends only on mode support, not on whether monitoring is on.
        binding.tvMonitorTips.isVisible = isSupport
    }

    override fun viewBinding(): ViewBinding = binding

    override fun onBackPressed(): Boolean {
        // Back closes the whole host activity and returns true, so the press counts as handled.
        settingActivity.finish()
        return true
    }

    companion object {
        /**
         * Opens DeviceSettingActivity for the given device with this fragment class as its
         * content.
         */
        fun start(context: Context, device: DeviceEntity) {
            DeviceSettingActivity.start(context, device, HRSettingFragment::class.java)
        }
    }

}
