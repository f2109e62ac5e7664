/*
 * Lets the user pick a bedtime and a wake-up time, shows the sleep duration between them, and
 * saves every pick through DeviceSettingViewModel. Each resume shows loading and requests the
 * stored plan; the sleepPlanResult observer replaces the local sleepPlan and redraws, and
 * netNotify hides loading and reports failures. Picker callbacks write into the shared sleepPlan
 * and then call savePlan, which recomputes duration before packing and sending it.
 */
package com.calrovia.alice.business.user.ui.sport

import android.os.Bundle
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.device.api.model.SleepPlanModel
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.ActivitySleepGoalsBinding
import com.calrovia.alice.sdk.setting.model.parseTimeString
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.ui.base.BaseActivity
import com.calrovia.alice.ui.widget.XTextView
import org.joda.time.DateTime

/**
 * 睡眠目标
 */
class SleepGoalsActivity : BaseActivity() {
    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivitySleepGoalsBinding.inflate(layoutInflater) }
    private val vmSetting: DeviceSettingViewModel by viewModels()

    var sleepPlan = SleepPlanModel()

    override fun viewBinding(): ViewBinding = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.str_sleep_goals_set)
        initUI()
        subscribe()
    }

    /**
     * Reading on every resume means the screen always starts from the stored plan, not from edits
     * kept in memory.
     */
    override fun onResume() {
        super.onResume()
        showLoading()
        vmSetting.readSleepPlan()
    }

    private fun initUI() {
        binding.xtvGoalsSleepTime.setOnClickListener {
            PickerHelper.showTimePicker(
                this, getString(R.string.str_goals_sleep_time),
                sleepPlan.startHour, sleepPlan.startMin
            ) { h, m ->
                sleepPlan.startHour = h
                sleepPlan.startMin = m
                savePlan()
            }
        }

        binding.xtvGoalsGetUpTime.setOnClickListener {
            // Wake-up picking is refused while the bedtime field still shows the placeholder text,
            // so this depends on the displayed text exactly matching that string resource.
            if (binding.xtvGoalsSleepTime.txtValue){
                showToast(R.string.please_set_goals_sleep_time)
            }else{
                PickerHelper.showTimePicker(
                    this, getString(R.string.str_goals_get_up_time),
                    sleepPlan.endHour, sleepPlan.endMin
                ) { h, m ->
                    sleepPlan.endHour = h
                    sleepPlan.endMin = m
                    savePlan()
                }
            }
        }

        refreshUI()
    }

    private fun subscribe() {
        vmSetting.sleepPlanResult.observe(this) {
            hideLoading()
            // The loaded model replaces the local one wholesale, so later picks edit and save the
            // loaded plan.
            sleepPlan = it!!
            refreshUI()
        }

        vmSetting.netNotify.observe(this) {
            hideLoading()
            if (!it.isSuccess) {
                showNeError(it)
            }
        }
    }

    fun savePlan() {
        // Recomputes the duration and packs the times first so the saved plan matches the picked times.
        refreshUI()
        sleepPlan.fillData()

        showLoading()
        vmSetting.saveSleepPlan(sleepPlan)
    }

    fun refreshUI() {
        // Both times are placed on today's date with seconds and millis cleared, so only hour and
        // minute affect the difference.
        val b = DateTime().withHourOfDay(sleepPlan.startHour).withMinuteOfHour(sleepPlan.startMin)
            .withSecondOfMinute(0).withMillisOfSecond(0)
        var e = DateTime().withHourOfDay(sleepPlan.endHour).withMinuteOfHour(sleepPlan.endMin)
            .withSecondOfMinute(0).withMillisOfSecond(0)
        // A wake-up time not after bedtime is taken as the next morning: 23:00 to 07:00 gives 8
        // hours, and equal times give 24 hours.
        if (!isSameDay(sleepPlan)) {
            e = e.plusDays(1)
        }
        sleepPlan.duration = ((e.millis - b.millis) / 1000).toInt()

        // Splits seconds into hours and leftover minutes, e.g. 27000 gives 7 and 30.
        val h = sleepPlan.duration / 3600
        val m = (sleepPlan.duration - h * 3600) / 60

        binding.xtvGoalsSleepDuration.text = getString(R.string.str_sleep_duration, h, m)
        binding.xtvGoalsSleepTime.text = parseTimeString(sleepPlan.startHour, sleepPlan.startMin)
        binding.xtvGoalsGetUpTime.text = parseTimeString(sleepPlan.endHour, sleepPlan.endMin)
    }


    /**
     * True only when the end is strictly later than the start on the same clock day; equal times
     * count as crossing midnight.
     */
    fun isSameDay(remind: SleepPlanModel): Boolean {
        if (remind.startHour > remind.endHour) {
            return false
        }
        if (remind.startHour == remind.endHour) {
            if (remind.startMin >= remind.endMin) {
                return false
            }
        }
        return true
    }

    /**
     * Whether the text still shows the "set time" placeholder.
     */
    val XTextView.txtValue: Boolean
        get() = text == this@SleepGoalsActivity.resources.getString(R.string.sleep_plan_set_time)

}
