/*
 * Edits a device's sedentary reminder: onStart asks the view model to read the setting, and each
 * SetSedentaryRemind that arrives through settingNotify replaces the held remind value and redraws
 * the screen. The switches and time pickers change remind in place or replace it, then call
 * pushSetting, which redraws, shows loading and sends the whole object back through the view
 * model. settingResult then hides the loading and shows a toast on failure. remind is the state
 * shared by the listeners, refreshUI and the push path, so refreshUI runs after every change to
 * keep the switches and times in step.
 */
package com.calrovia.alice.business.device.ui.setting.more

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.SettingSedentaryRemindBinding
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.model.SetDisturbMode
import com.calrovia.alice.sdk.setting.model.SetSedentaryRemind
import com.calrovia.alice.sdk.setting.model.parseTimeString
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.utils.ScreenUtils
import kotlin.math.roundToInt

class SedentaryRemindFragment : BaseSettingFragment() {

    /**
     * viewModels scopes the view model to this fragment, so reads, pushes and both observed
     * streams go through one instance for the fragment's life.
     */
    private val vmSetting by viewModels<DeviceSettingViewModel>()
    /**
     * Created on first use without locking, so it must only be touched from the main thread.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        SettingSedentaryRemindBinding.inflate(layoutInflater)
    }
    /**
     * Starts disabled until the first read result arrives; the listeners below either mutate this
     * object or swap in a new one.
     */
    var remind = SetSedentaryRemind(enable = false)

    override fun viewBinding(): ViewBinding {
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe()
    }

    override fun onStart() {
        super.onStart()
        // Reading here re-fetches the setting each time the fragment becomes visible again, not
        // only on first creation.
        vmSetting.readSetting(SettingClass.SedentaryRemind)
    }

    private fun subscribe() {
        vmSetting.settingNotify.observe(viewLifecycleOwner, Observer {
            // A notification may carry several settings; only SetSedentaryRemind items are taken,
            // and if more than one arrives the last one wins.
            it.forEach { item ->
                if (item is SetSedentaryRemind) {
                    remind = item
                    refreshUI()
                }
            }
        })
        vmSetting.settingResult.observe(viewLifecycleOwner, Observer {
            // Hidden on every result, success or not, matching the showLoading call in
            // pushSetting.
            hideLoading()
            if (!it.success) {
                showToast(R.string.str_set_fail)
            }
        })
    }

    override fun initView(view: View) {
        super.initView(view)
        setToolbarTitle(R.string.setting_sedentary_remind)
        refreshUI()
        // The isPressed check ignores changes made when refreshUI sets isChecked in code, which
        // would otherwise push the setting again on every redraw.
        binding.cbRemind.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            // Toggling the reminder keeps its times and do-not-disturb window
            remind = SetSedentaryRemind(
                isChecked, remind.startHour, remind.startMin, remind.endHour, remind.endMin,
                remind.sedentaryTime, remind.disturbMode, remind.days
            )
            pushSetting()
        }
        binding.lyDisturb.cbDisturb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            // Builds a new SetDisturbMode from enable alone, so its window times take the
            // constructor defaults rather than the previous values, unlike the main toggle above.
            remind.disturbMode = SetDisturbMode(enable = isChecked)
            pushSetting()
        }
        binding.lySedentaryStart.setOnClickListener {
            // The picker opens at the current start time, and its callback writes hour and minute
            // into remind in place before pushing.
            PickerHelper.showTimePicker(
                requireActivity(),
                getString(R.string.str_start_time),
                remind.startHour,
                remind.startMin
            ) { hour, minutes ->
                remind.startHour = hour
                remind.startMin = minutes
                pushSetting()
            }
        }
        binding.lySedentaryEnd.setOnClickListener {
            PickerHelper.showTimePicker(
                requireActivity(),
                getString(R.string.str_end_time),
                remind.endHour,
                remind.endMin
            ) { hour, minutes ->
                remind.endHour = hour
                remind.endMin = minutes
                pushSetting()
            }
        }
        // The same pattern applies to the do-not-disturb window, mutating the nested disturbMode
        // object.
        binding.lyDisturb.lyDisturbStart.setOnClickListener {
            PickerHelper.showTimePicker(
                requireActivity(),
                getString(R.string.str_start_time),
                remind.disturbMode.startHour,
                remind.disturbMode.startMin
            ) { hour, minutes ->
                remind.disturbMode.startHour = hour
                remind.disturbMode.startMin = minutes
                pushSetting()
            }
        }
        binding.lyDisturb.lyDisturbEnd.setOnClickListener {
            PickerHelper.showTimePicker(
                requireActivity(),
                getString(R.string.str_end_time),
                remind.disturbMode.endHour,
                remind.disturbMode.endMin
            ) { hour, minutes ->
                remind.disturbMode.endHour = hour
                remind.disturbMode.endMin = minutes
                pushSetting()
            }
        }
    }

    /**
     * Redraws first so the screen shows the edited values while the request is in flight; the
     * whole remind object is sent, not just the changed field.
     */
    fun pushSetting() {
        refreshUI()
        showLoading()
        vmSetting.pushSetting(remind)
    }

    private fun refreshUI() {
        binding.cbRemind.isChecked = remind.enable
        // The time and do-not-disturb sections hide when reminders are off, and the disturb time
        // row also hides when its own switch is off.
        binding.lySedentaryTime.visibility = if (remind.enable) View.VISIBLE else View.GONE
        binding.lyDisturb.root.visibility = if (remind.enable) View.VISIBLE else View.GONE
        binding.lyDisturb.lyDisturbTime.visibility =
            if (remind.disturbMode.enable) View.VISIBLE else View.GONE

        // Band6s keeps the layout's own title; other models get the two-line title with the hint.
        if (obtainDevice().productModel != ProductModel.Band6s) {
            binding.lyDisturb.tvDisturbTitle.text = buildTips()
        }

        binding.tvSedentaryStart.text = parseTimeString(remind.startHour, remind.startMin)
        binding.tvSedentaryEnd.text = parseTimeString(remind.endHour, remind.endMin)
        binding.lyDisturb.tvDisturbStart.text =
            parseTimeString(remind.disturbMode.startHour, remind.disturbMode.startMin)
        binding.lyDisturb.tvDisturbEnd.text =
            parseTimeString(remind.disturbMode.endHour, remind.disturbMode.endMin)
        binding.cbRemind.isChecked = remind.enable
        binding.lyDisturb.cbDisturb.isChecked = remind.disturbMode.enable
    }

    /**
     * Builds the title as the disturb label, a newline, then a hint formatted with the
     * water-remind string, with the hint drawn smaller and gray.
     */
    fun buildTips(): SpannableStringBuilder {
        val tips = "\n" + requireContext().getString(
            R.string.tips_disturb,
            requireContext().getString(R.string.setting_water_remind)
        )
        val content = "${requireContext().getString(R.string.setting_disturb)}${tips}"
        val builder = SpannableStringBuilder(content)
        // The hint follows the label directly, so both spans cover the newline plus hint; a
        // 3-character label and a 20-character tips give the span 3 to 23.
        val start = content.indexOf(tips)
        // The one-argument AbsoluteSizeSpan takes pixels, so 13sp is converted and rounded first;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the style.
        builder.setSpan(
            AbsoluteSizeSpan(ScreenUtils.spToPx(13f).roundToInt()),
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
            ), start, start + tips.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

}
