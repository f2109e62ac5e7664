/*
 * Shows the user's temperature unit and lets them change it. Each time the screen resumes, it
 * shows a loading state and asks the view model for the stored setting, and the unitRes observer
 * both keeps and shows that setting. A pick from the picker is shown at once without being kept,
 * and is then sent to be saved. If the save reply reports failure, the screen shows a toast and
 * falls back to the kept setting.
 */
package com.calrovia.alice.business.user.ui.sport

import android.os.Bundle
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.user.api.model.SetUserUnit
import com.calrovia.alice.business.user.api.model.enums.TempUnit
import com.calrovia.alice.business.user.viewmodel.UserViewModel
import com.calrovia.alice.databinding.ActivityUnitSetBinding
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.ui.base.BaseActivity

class UnitSetActivity : BaseActivity() {
    override fun viewBinding(): ViewBinding = binding
    val binding: ActivityUnitSetBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityUnitSetBinding.inflate(layoutInflater)
    }
    val vm by viewModels<UserViewModel>()
    /**
     * Last setting delivered by unitRes, which the picker starts from and a failed save falls back
     * to.
     */
    private var unitSetting = SetUserUnit()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.str_unit_set)
        initUI()
        subscribe()
    }

    override fun onResume() {
        super.onResume()
        showLoading()
        // Runs on every resume, so the setting is reloaded whenever the screen comes back to the
        // front.
        vm.getUnitSetting()
    }

    private fun initUI() {
        binding.xtvTemperatureUnitSet.setOnClickListener {
            showTempPicker()
        }
    }

    // saveSetting: whether the shown setting also becomes the stored one
    fun refreshUI(setting: SetUserUnit, saveSetting: Boolean = true) {
        if (saveSetting) unitSetting = setting
        binding.xtvTemperatureUnitSet.text = getString(setting.temperature.nameRes)
    }

    fun showTempPicker() {
        PickerHelper.showArrayPicker(
            this,
            getString(R.string.str_temperature_unit_set),
            TempUnit.entries.map { getString(it.nameRes) },
            getString(unitSetting.temperature.nameRes),
            ""
        ) {
            showLoading()
            // Works on a copy so unitSetting keeps the old unit, which is needed for the revert on
            // failure.
            val newSetting = unitSetting.copy()
            // Matches the chosen label against each unit's localized name, and if none matches the
            // copied unit stays.
            TempUnit.entries.forEach { unit ->
                if (getString(unit.nameRes) == it) newSetting.temperature = unit
            }
            refreshUI(newSetting, false)
            vm.saveUserUnit(newSetting)
        }
    }

    private fun subscribe() {
        vm.unitRes.observe(this) {
            hideLoading()
            refreshUI(it)
        }
        vm.settingResult.observe(this) {
            hideLoading()
            if (!it.success) {
                showToast(R.string.str_set_fail)
                refreshUI(unitSetting)
            }
        }
    }
}
