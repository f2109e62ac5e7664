/*
 * Shows and edits the device's do-not-disturb reminder, with `remind` as the one piece of state
 * shared by the UI callbacks and the view model observers. On every start the fragment asks the
 * view model to read that setting, and the `settingNotify` observer copies any `SetDisturbRemind`
 * it receives into `remind` and redraws. The checkbox and the start and end time pickers change
 * `remind` in place. Each change then calls `pushSetting`, which redraws, shows loading and sends
 * the whole object. The `settingResult` observer hides loading and shows a toast on failure.
 */
package com.calrovia.alice.business.device.ui.setting.more

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.SettingDisturbRemindBinding
import com.calrovia.alice.sdk.LSSettingResult
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.model.DeviceSetObject
import com.calrovia.alice.sdk.setting.model.SetDisturbRemind
import com.calrovia.alice.sdk.setting.model.parseTimeString
import com.calrovia.alice.ui.PickerHelper
import kotlin.LazyThreadSafetyMode

class DisturbRemindFragment : BaseSettingFragment() {

    private val vmSetting: DeviceSettingViewModel by viewModels()

    /**
     * Inflated once on first access and not synchronized, so `initView`, `refreshUI` and
     * `viewBinding` all share this one instance.
     */
    val binding: SettingDisturbRemindBinding by lazy(LazyThreadSafetyMode.NONE) {
        SettingDisturbRemindBinding.inflate(layoutInflater)
    }

    /**
     * Shows as disabled until a reading arrives, after which the observer replaces it with the
     * received object.
     */
    var remind = SetDisturbRemind(false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe()
    }

    override fun onStart() {
        super.onStart()
        // Reading again on each start brings the screen back in line with the device after
        // returning to it.
        vmSetting.readSetting(SettingClass.DisturbRemind)
    }

    private fun subscribe() {
        vmSetting.settingNotify.observe(viewLifecycleOwner) { list: List<DeviceSetObject> ->
            list.forEach { value ->
                if (value is SetDisturbRemind) {
                    // If the list holds several `SetDisturbRemind` entries, each one redraws the
                    // screen and the last one stays in `remind`.
                    remind = value
                    refreshUI()
                }
            }
        }
        vmSetting.settingResult.observe(viewLifecycleOwner) { result: LSSettingResult ->
            hideLoading()
            // On failure `remind` is not reverted, so the screen keeps showing the values that
            // failed to send.
            if (!result.success) {
                showToast(R.string.str_set_fail)
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        setToolbarTitle(R.string.setting_donot_disturb)
        refreshUI()

        binding.apply {
            cbDisturb.setOnCheckedChangeListener { buttonView, isChecked ->
                // Only react to user taps, not to programmatic changes from refreshUI
                if (!buttonView.isPressed) return@setOnCheckedChangeListener
                remind.enable = isChecked
                pushSetting()
            }
            lyStart.setOnClickListener {
                PickerHelper.showTimePicker(
                    requireActivity(),
                    getString(R.string.str_start_time),
                    remind.startHour,
                    remind.startMin
                ) { hour, min ->
                    remind.startHour = hour
                    remind.startMin = min
                    pushSetting()
                }
            }
            lyEnd.setOnClickListener {
                PickerHelper.showTimePicker(
                    requireActivity(),
                    getString(R.string.str_end_time),
                    remind.endHour,
                    remind.endMin
                ) { hour, min ->
                    remind.endHour = hour
                    remind.endMin = min
                    pushSetting()
                }
            }
        }

    }

    internal fun pushSetting() {
        // Redrawing first makes the edit visible at once, before the device answers.
        refreshUI()
        showLoading()
        vmSetting.pushSetting(this.remind)
    }

    private fun refreshUI() {
        binding.apply {
            cbDisturb.isChecked = remind.enable
            lyDisturbTime.visibility = if (remind.enable) View.VISIBLE else View.GONE
            tvStart.text = parseTimeString(remind.startHour, remind.startMin)

            // An end time not after the start time falls on the following day
            val nextDay =
                if (remind.startHour * 60 + remind.startMin >= remind.endHour * 60 + remind.endMin) {
                    getString(R.string.str_next_day)
                } else {
                    ""
                }
            // When `nextDay` is empty, the text begins with a single space.
            tvEnd.text = "$nextDay ${parseTimeString(remind.endHour, remind.endMin)}"
        }
    }

    override fun viewBinding(): ViewBinding {
        return binding
    }
}
