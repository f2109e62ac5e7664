/*
 * Shows and edits a device's women's-health settings: whether tracking is on, period duration,
 * cycle length, last period date, and two reminders. On each start it draws the local state and
 * asks the view model to read all three settings. Each notified model replaces its local copy and
 * redraws the screen. Edits change the local health object and are sent only once isPerfectInfo()
 * holds, while each reminder switch sends its own object. Leaving with tracking on but incomplete
 * info opens a dialog instead of exiting.
 */
package com.calrovia.alice.business.device.ui.setting.more

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.SettingWomanHealthBinding
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.model.DeviceSetObject
import com.calrovia.alice.sdk.setting.model.SetMenstrualRemind
import com.calrovia.alice.sdk.setting.model.SetPregnancyRemind
import com.calrovia.alice.sdk.setting.model.SetWomenHealth
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.ui.dialog.TipsDialog
import org.joda.time.DateTime

class WomanHealthFragment : BaseSettingFragment() {
    private val vmSetting by viewModels<DeviceSettingViewModel>()
    /**
     * These copies start disabled and empty until the device read answers. refreshSetting replaces
     * them whole, and the click handlers change them in place before sending.
     */
    private var health = SetWomenHealth(false)
    private var remindMenstrual = SetMenstrualRemind(false)
    private var remindPregnancy = SetPregnancyRemind(false)

    /**
     * Period-length picker choices are the strings "2" through "15", fourteen entries. The chosen
     * string is turned back into a number with toInt.
     */
    val healthDurations: List<String> by lazy(LazyThreadSafetyMode.NONE) {
        val data = ArrayList<String>()
        for (index in 2..15) {
            data.add(index.toString())
        }
        data
    }

    /**
     * Cycle-length picker choices are the strings "15" through "90", 76 entries.
     */
    val healthCycle: List<String> by lazy(LazyThreadSafetyMode.NONE) {
        val data = ArrayList<String>()
        for (index in 15..90) {
            data.add(index.toString())
        }
        data
    }

    val binding: SettingWomanHealthBinding by lazy(LazyThreadSafetyMode.NONE) {
        SettingWomanHealthBinding.inflate(
            layoutInflater
        )
    }

    override fun viewBinding(): ViewBinding {
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe()
    }

    override fun onStart() {
        super.onStart()
        // Drawing first shows the current local values until the read answers. The read runs on
        // every start, so the values are reloaded each time the screen returns.
        refreshUI()

        vmSetting.readSettingArray(
            mutableListOf(
                SettingClass.WomenHealth,
                SettingClass.MenstrualRemind,
                SettingClass.PregnancyRemind
            )
        )
    }

    private fun subscribe() {
        // Each model in a notification is handled by its type. Types other than the three settings
        // are ignored.
        vmSetting.settingNotify.observe(viewLifecycleOwner) { models ->
            for (m in models) {
                refreshSetting(m)
            }
        }
        // Every result ends the loading state, but only a failed one shows a toast.
        vmSetting.settingResult.observe(viewLifecycleOwner) {
            hideLoading()
            if (!it.success) {
                showToast(R.string.str_set_fail)
            }
        }
    }

    private fun refreshSetting(model: DeviceSetObject) {
        when (model) {
            is SetWomenHealth -> {
                health = model
                refreshUI()
            }

            is SetPregnancyRemind -> {
                remindPregnancy = model
                refreshUI()
            }

            is SetMenstrualRemind -> {
                remindMenstrual = model
                refreshUI()
            }

            else -> {}
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        setToolbarTitle(R.string.setting_woman_health)

        binding.cbOpen.setOnCheckedChangeListener { b, isChecked ->
            if (!b.isPressed) return@setOnCheckedChangeListener
            health.enable = isChecked
            pushSetting()
        }

        binding.lyLength.setOnClickListener {
            // When no duration is set, the picker opens on 7 days.
            PickerHelper.showArrayPicker(
                requireActivity(), getString(R.string.woman_menstrual_duration),
                healthDurations, (health.duration ?: 7).toString(), getString(R.string.unit_day)
            ) {
                health.duration = it.toInt()
                pushSetting()
            }
        }
        binding.lyFrequency.setOnClickListener {
            // When no cycle is set, the picker opens on 28 days.
            PickerHelper.showArrayPicker(
                requireActivity(), getString(R.string.woman_menstrual_cycle),
                healthCycle, (health.cycle ?: 28).toString(), getString(R.string.unit_day)
            ) {
                health.cycle = it.toInt()
                pushSetting()
            }
        }

        binding.lyLastTime.setOnClickListener {
            // lastTime is kept in seconds while the picker works in milliseconds. For example,
            // 86400 is opened as 86400000, and the picked value is divided by 1000 again.
            var time = System.currentTimeMillis()
            health.lastTime?.let {
                time = it * 1000
            }
            PickerHelper.showBirthPicker(
                requireActivity(), getString(R.string.str_choose_date),
                time, 2
            ) {
                health.lastTime = it / 1000
                pushSetting()
            }
        }

        binding.cbMenstruation.setOnCheckedChangeListener { b, isChecked ->
            if (!b.isPressed) return@setOnCheckedChangeListener

            // Turning a reminder on needs complete health info. Otherwise the switch is set back
            // and nothing is sent.
            if (isChecked && !health.isPerfectInfo()) {
                b.isChecked = false
                showToast(getString(R.string.tips_perfect_menstruation_info))
                return@setOnCheckedChangeListener
            }
            remindMenstrual.enable = isChecked
            // Loading is shown before sending and is cleared when settingResult arrives.
            showLoading()
            vmSetting.pushSetting(remindMenstrual)
        }
        binding.cbPregnancy.setOnCheckedChangeListener { b, isChecked ->
            if (!b.isPressed) return@setOnCheckedChangeListener
            // This is the same completeness rule as the menstrual reminder, applied to the
            // pregnancy reminder.
            if (isChecked && !health.isPerfectInfo()) {
                b.isChecked = false
                showToast(getString(R.string.tips_perfect_menstruation_info))
                return@setOnCheckedChangeListener
            }
            remindPregnancy.enable = isChecked
            showLoading()
            vmSetting.pushSetting(remindPregnancy)
        }
    }

    private fun pushSetting() {
        // Redrawing first shows the new value even when sending is skipped. While info is
        // incomplete, edits stay only in this fragment's memory.
        refreshUI()

        if (health.isPerfectInfo()) {
            showLoading()
            vmSetting.pushSetting(health)
        }
    }

    private fun refreshUI() {
        // The settings, reminders and tips sections are shown only while tracking is enabled.
        val status = if (health.enable) View.VISIBLE else View.GONE
        binding.lySetting.visibility = status
        binding.lyRemind.visibility = status
        binding.tvRemindTips.visibility = status
        binding.cbOpen.isChecked = health.enable
        binding.cbPregnancy.isChecked = remindPregnancy.enable
        binding.cbMenstruation.isChecked = remindMenstrual.enable

        // Unset values show empty text, not the defaults the pickers open on.
        binding.tvLength.text =
            health.duration?.let { getString(R.string.value_day, health.duration) } ?: ""
        binding.tvFrequency.text =
            health.cycle?.let { getString(R.string.value_day, health.cycle) } ?: ""
        binding.tvLastTime.text = health.lastTime?.let {
            val time = it * 1000
            DateTime(time).toString(getString(R.string.date_format))
        } ?: ""
    }

    //=======退出========

    fun checkExit(): Boolean {
        // Returns false when leaving is blocked. In the dialog, the right button leaves through
        // backSetting without completing the info.
        if (health.enable
            && !health.isPerfectInfo()
        ) {
            TipsDialog.Builder(requireContext())
                .content(getString(R.string.tips_woman_health_perfect))
                .leftText(getString(R.string.str_fill_goon))
                .rightText(getString(R.string.str_not_open))
                .rightClick {
                    settingActivity.backSetting()
                }.create().show()
            return false
        }
        return true
    }

    override fun onBackPressed(): Boolean {
        // Returns true exactly when checkExit blocked leaving and showed the dialog.
        return !checkExit()
    }
}
