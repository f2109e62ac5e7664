/*
 * Shows and edits the device's sleep reminder: an on/off switch, a start time and repeat days. The
 * current value lives in sleepRemind. Each user edit changes it, redraws the screen through
 * refreshUI and sends it through the view model's pushSetting. Each onStart asks the view model to
 * read the setting again, and values observed on settingNotify replace sleepRemind and redraw the
 * screen. settingResult ends the loading indicator and shows a toast when the write failed.
 */
package com.calrovia.alice.business.device.ui.setting.more

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.base.WeekDayTools
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.SettingSleepRemindBinding
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.model.SetSleepRemind
import com.calrovia.alice.sdk.setting.model.parseTimeString
import com.calrovia.alice.ui.PickerHelper

class SleepRemindFragment : BaseSettingFragment() {

    private val vmSetting: DeviceSettingViewModel by viewModels()
    val binding by lazy(LazyThreadSafetyMode.NONE) { SettingSleepRemindBinding.inflate(this.layoutInflater) }
    override fun viewBinding(): ViewBinding = binding

    /**
     * Starts disabled until the device reports its value, and is replaced whole by observed
     * values, so picker edits write into the last object received.
     */
    var sleepRemind = SetSleepRemind(false)

    /**
     * Time and repeat rows, shown only while the switch is on.
     */
    val hideViews: MutableList<View> = mutableListOf()

    override fun initView(view: View) {
        super.initView(view)

        setToolbarTitle(R.string.setting_sleep_remind)

        hideViews.addAll(
            arrayOf(
                binding.dividerTime, binding.lyRemindTime, binding.lyRemindRepeat, binding.dividerRepeat
            )
        )

        binding.cbRemind.setOnCheckedChangeListener { compoundButton, _ ->
            // Only react to user taps, not to programmatic state changes
            if (!compoundButton.isPressed) return@setOnCheckedChangeListener

            showLoading()
            // Only the enable flag is passed, so the other fields take the constructor's defaults
            // rather than the previous values.
            sleepRemind = SetSleepRemind(compoundButton.isChecked)
            pushSetting(sleepRemind)
        }

        binding.lyRemindTime.setOnClickListener {
            PickerHelper.showTimePicker(
                requireActivity(),
                getString(R.string.sleep_plan_remind_time),
                sleepRemind.startHour,
                sleepRemind.startMin
            ) { hour, min ->
                sleepRemind.startHour = hour
                sleepRemind.startMin = min

                pushSetting(sleepRemind)
            }
        }

        binding.lyRemindRepeat.setOnClickListener {
            PickerHelper.showWeekDayPicker(
                requireActivity(),
                sleepRemind.days.toList(),
                false
            ) { days ->
                sleepRemind.days = days.toMutableList()
                pushSetting(sleepRemind)
            }
        }

        refreshUI()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe()
    }

    override fun onStart() {
        super.onStart()
        // The answer arrives through settingNotify, so values are refreshed each time the fragment
        // comes back to the foreground.
        vmSetting.readSetting(SettingClass.SleepRemind)
    }

    fun pushSetting(remind: SetSleepRemind) {
        // Redraws before the device confirms, so the screen shows the new value while loading.
        refreshUI()
        showLoading()
        vmSetting.pushSetting(remind)
    }

    private fun refreshUI() {
        binding.cbRemind.isChecked = sleepRemind.enable

        hideViews.forEach { view ->
            view.visibility = if (binding.cbRemind.isChecked) View.VISIBLE else View.GONE
        }

        binding.tvTime.text = parseTimeString(sleepRemind.startHour, sleepRemind.startMin)
        binding.tvRepeat.text = WeekDayTools.parseRemindText(sleepRemind.days)
    }

    private fun subscribe() {
        vmSetting.settingNotify.observe(viewLifecycleOwner) { list ->
            list.forEach {
                // A notification list can hold other setting types, which are ignored here; if it
                // holds several SetSleepRemind entries, the last one is what stays shown.
                if (it is SetSleepRemind) {
                    sleepRemind = it
                    refreshUI()
                }
            }
        }

        vmSetting.settingResult.observe(viewLifecycleOwner) { result ->
            hideLoading()
            // On failure the screen keeps the value sent, and only the toast reports it.
            if (!result.success) {
                showToast(R.string.str_set_fail)
            }
        }
    }
}
