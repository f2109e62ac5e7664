/*
 * Edits a device's drink reminder settings: on/off, active start and end time, reminder interval
 * and a do-not-disturb window. One SetDrinkRemind held in `remind` is the state every control
 * reads and writes. onStart asks the view model for the device's current value, and subscribe
 * copies each SetDrinkRemind it receives into `remind` and redraws. Each user edit changes
 * `remind` in place and goes through pushSetting, which redraws, shows loading and sends the whole
 * object. The loading is hidden when a result arrives.
 */
package com.calrovia.alice.business.device.ui.setting.more

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.SettingWaterRemindBinding
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.model.SetDisturbMode
import com.calrovia.alice.sdk.setting.model.SetDrinkRemind
import com.calrovia.alice.sdk.setting.model.parseTimeString
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.utils.ScreenUtils
import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToInt

class WaterRemindFragment : BaseSettingFragment() {

    val binding by lazy(LazyThreadSafetyMode.NONE) {
        SettingWaterRemindBinding.inflate(layoutInflater)
    }
    /**
     * Interval choices shown in hours; a picked entry is stored as minutes, so "1.5" becomes 90.
     */
    private val hours = mutableListOf("0.5", "1", "1.5", "2", "2.5", "3")
    /**
     * A disabled placeholder until the device's own setting arrives through settingNotify.
     */
    private var remind = SetDrinkRemind(enable = false)
    private val vmSetting by viewModels<DeviceSettingViewModel>()

    override fun viewBinding(): ViewBinding = binding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe()
    }

    override fun initView(view: View) {
        super.initView(view)

        setToolbarTitle(R.string.setting_water_remind)
        refreshUI()

        binding.cbRemind.setOnCheckedChangeListener { button, isChecked ->
            if (!button.isPressed) {
                return@setOnCheckedChangeListener
            }
            // Flips enable on the current SetDrinkRemind, so every other field keeps its value.
            remind.enable = isChecked
            pushSetting()
        }
        binding.lyDisturb.cbDisturb.setOnCheckedChangeListener { button, isChecked ->
            if (!button.isPressed) {
                return@setOnCheckedChangeListener
            }
            // Replaces the whole disturb object rather than flipping a flag, so its times become
            // whatever the SetDisturbMode constructor gives for this flag.
            remind.disturbMode = SetDisturbMode(isChecked)
            pushSetting()
        }

        // The picker opens on the stored time, and its callback writes hour and minute before
        // pushing.
        binding.lyWaterStart.setOnClickListener {
            PickerHelper.showTimePicker(
                requireActivity(),
                getString(R.string.str_start_time),
                remind.startHour,
                remind.startMin,
                callback = { hour, min ->
                    remind.startHour = hour
                    remind.startMin = min
                    pushSetting()
                })
        }
        binding.lyWaterEnd.setOnClickListener {
            PickerHelper.showTimePicker(
                requireActivity(),
                getString(R.string.str_end_time),
                remind.endHour,
                remind.endMin,
                callback = { hour, min ->
                    remind.endHour = hour
                    remind.endMin = min
                    pushSetting()
                })
        }
        binding.lyWaterFrequency.setOnClickListener {
            // The current interval is turned back into the hour string so the picker can preselect
            // it; the callback converts the chosen hours to rounded minutes.
            PickerHelper.showArrayPicker(
                requireActivity(),
                title = getString(R.string.water_remind_frequency),
                selectArray = hours,
                defaultValue = parseDrinkTime(remind.drinkTime),
                unit = getString(R.string.str_hour),
                callback = { value ->
                    remind.drinkTime = (value.toFloat() * 60).roundToInt()
                    pushSetting()
                })
        }

        binding.lyDisturb.lyDisturbStart.setOnClickListener {
            PickerHelper.showTimePicker(
                requireActivity(),
                getString(R.string.str_start_time),
                remind.disturbMode.startHour,
                remind.disturbMode.startMin,
                callback = { hour, min ->
                    remind.disturbMode.startHour = hour
                    remind.disturbMode.startMin = min
                    pushSetting()
                })
        }

        binding.lyDisturb.lyDisturbEnd.setOnClickListener {
            PickerHelper.showTimePicker(
                requireActivity(),
                getString(R.string.str_end_time),
                remind.disturbMode.endHour,
                remind.disturbMode.endMin,
                callback = { hour, min ->
                    remind.disturbMode.endHour = hour
                    remind.disturbMode.endMin = min
                    pushSetting()
                })
        }

    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the screen reloads the device's value each time it becomes
        // visible again.
        vmSetting.readSetting(SettingClass.DrinkRemind)
    }

    private fun subscribe() {
        // A notification may hold several settings; only SetDrinkRemind entries are used, and the
        // last one in the list wins.
        vmSetting.settingNotify.observe(viewLifecycleOwner) {
            it.forEach { setting ->
                if (setting is SetDrinkRemind) {
                    remind = setting
                    refreshUI()
                }
            }
        }

        // Closes the loading shown by pushSetting. On failure `remind` keeps the edited values, so
        // the screen shows them until the next read.
        vmSetting.settingResult.observe(viewLifecycleOwner) {
            hideLoading()
            if (!it.success) {
                showToast(R.string.str_set_fail)
            }
        }
    }

    /**
     * Redraws first so visibility and texts follow the edit at once, before the device answers.
     */
    private fun pushSetting() {
        refreshUI()
        showLoading()
        vmSetting.pushSetting(remind)
    }

    /**
     * Time and interval rows and the disturb block appear only while reminding is on. Disturb
     * times appear only while disturb is on.
     */
    private fun refreshUI() {
        binding.cbRemind.isChecked = remind.enable
        binding.lyWaterTime.isVisible = remind.enable
        binding.lyDisturb.root.isVisible = remind.enable
        binding.lyDisturb.lyDisturbTime.isVisible = remind.disturbMode.enable
        binding.lyDisturb.tvDisturbTitle.text = buildTips()
        binding.tvWaterStart.text = parseTimeString(remind.startHour, remind.startMin)
        binding.tvWaterEnd.text = parseTimeString(remind.endHour, remind.endMin)
        binding.tvWaterFrequency.text =
            getString(R.string.str_every_hour, parseDrinkTime(remind.drinkTime))
        binding.lyDisturb.tvDisturbStart.text =
            parseTimeString(remind.disturbMode.startHour, remind.disturbMode.startMin)
        binding.lyDisturb.tvDisturbEnd.text =
            parseTimeString(remind.disturbMode.endHour, remind.disturbMode.endMin)

        binding.cbRemind.isChecked = remind.enable
        binding.lyDisturb.cbDisturb.isChecked = remind.disturbMode.enable
    }

    private fun buildTips(): SpannableStringBuilder {
        // The hint sits on its own line below the disturb title, with the sedentary reminder name
        // put into the tips text.
        val tips =
            "\n" + requireContext().getString(
                R.string.tips_disturb,
                requireContext().getString(R.string.setting_sedentary_remind)
            )
        val fullText = requireContext().getString(R.string.setting_disturb) + tips
        val builder = SpannableStringBuilder(fullText)
        // The hint starts with a newline, so the span covers only the second line and leaves the
        // title as it is.
        val start = fullText.indexOf(tips)
        // Draws the hint smaller, at 13sp converted to whole pixels, and in gray.
        builder.setSpan(
            AbsoluteSizeSpan(ScreenUtils.spToPx(13.0f).roundToInt()),
            start,
            start + tips.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorTextGray
                )
            ), start, start + tips.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    fun parseDrinkTime(min: Int): String {
        //间隔(分钟) 60：1小时, 30: 0.5小时, 90：1.5小时
        //由于精度，需要四舍五入，否则 90 转成小时（90/60）的单位会是 1.4999999 或者 1.50000001
        val hour = (min / 60f * 10).roundToInt() / 10.0
        // One decimal is kept, so a whole number loses its ".0": 60 gives 1.0 and shows "1", 90
        // gives 15/10.0 = 1.5 and shows "1.5".
        return "$hour".replace(".0", "")
    }
}
