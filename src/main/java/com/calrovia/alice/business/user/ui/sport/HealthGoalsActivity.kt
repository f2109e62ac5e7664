/*
 * Shows the user's four daily goals and lets each be changed with a picker. Every resume reloads
 * the target through UserViewModel, whose observer stores it in healthTarget and redraws the
 * labels. A pick saves a changed copy through DeviceSettingViewModel behind a loading indicator,
 * and settingResult hides it and toasts on failure. A HealthTargetEvent from LiveBus also replaces
 * the held target and redraws.
 */
package com.calrovia.alice.business.user.ui.sport

import android.os.Bundle
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.HealthTargetEvent
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.business.user.api.model.UserHealthTarget
import com.calrovia.alice.business.user.viewmodel.UserViewModel
import com.calrovia.alice.databinding.ActivityHealthGoalsBinding
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.ui.base.BaseActivity

/**
 * 每日目标
 */
class HealthGoalsActivity : BaseActivity() {
    /**
     * Inflated on first use and then reused; NONE skips locking, so it must only be touched on the
     * main thread.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityHealthGoalsBinding.inflate(layoutInflater)
    }
    override fun viewBinding(): ViewBinding {
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.str_health_goals)
        initUI()
        subscribe()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up goals changed while this screen was in the
        // background.
        vmUser.loadUserTarget()
    }

    val vmUser: UserViewModel by viewModels()
    private val vmSetting: DeviceSettingViewModel by viewModels()
    /**
     * Holds default values until the first load arrives, so a picker opened earlier starts from
     * those defaults.
     */
    private var healthTarget = UserHealthTarget()

    fun initUI() {
        binding.xtvDailySteps.setOnClickListener {
            // The picker edits a copy of the held target and the whole target is saved, so the
            // other three goals keep their last loaded values; the held target follows only a
            // successful save (HealthTargetEvent).
            PickerHelper.showStepsPicker(this, healthTarget.step) { steps ->
                loadData(healthTarget.copy(step = steps))
            }
        }
        binding.xtvDailyActivityDuration.setOnClickListener {
            PickerHelper.showActivityTimePicker(this, healthTarget.activeTime) { activeTime ->
                loadData(healthTarget.copy(activeTime = activeTime))
            }
        }
        binding.xtvDailyStand.setOnClickListener {
            PickerHelper.showStandTimePicker(this, healthTarget.stand) { stand ->
                loadData(healthTarget.copy(stand = stand))
            }
        }
        binding.xtvDailyCalorie.setOnClickListener {
            PickerHelper.showCaloriePicker(this, healthTarget.calorie) { calorie ->
                loadData(healthTarget.copy(calorie = calorie))
            }
        }
    }

    /**
     * The loading indicator shown here is hidden by the next settingResult or userTarget emission.
     */
    fun loadData(target: UserHealthTarget) {
        showLoading()
        vmSetting.saveTarget(target, true)
    }

    fun subscribe() {
        vmUser.userTarget.observe(this) {
            hideLoading()
            // A null result still hides loading but keeps the previous target and labels.
            if (null != it) {
                healthTarget = it
                refreshUI(it)
            }
        }
        vmSetting.settingResult.observe(this) {
            hideLoading()
            // On failure nothing here changes healthTarget, so the labels keep the old goal.
            if (!it.success) {
                showToast(R.string.str_set_fail)
            }
        }
        // The safe call means no listener is attached if LiveBus returns no stream for this event
        // type.
        LiveBus.observe(HealthTargetEvent::class.java)?.observe(this) {
            healthTarget = it.target
            refreshUI(healthTarget)
        }
    }

    fun refreshUI(bean: UserHealthTarget) {
        // Number and unit are joined with no space, e.g. step 8000 shows "8000" directly followed
        // by the str_step text.
        binding.xtvDailySteps.text = bean.step.toString() + resources.getString(R.string.str_step)
        binding.xtvDailyActivityDuration.text =
            bean.activeTime.toString() + resources.getString(R.string.str_min)
        binding.xtvDailyStand.text =
            bean.stand.toString() + resources.getString(R.string.str_hour)
        binding.xtvDailyCalorie.text =
            bean.calorie.toString() + resources.getString(R.string.str_kilocalorie)
    }
}
