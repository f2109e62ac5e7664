/*
 * Guides the user through background-run settings for a phone brand. On creation the type is
 * looked up from the device's Build.BRAND in upper case and kept as both the default and the
 * selected type. Picking another brand in the picker only changes the selected type and redraws
 * the tips. The self-start and battery jump rows are enabled only while the selected type equals
 * the device's own type, while the notification listener row stays reachable for any brand.
 */
package com.calrovia.alice.business.user.ui.apprelated

import android.os.Build
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.user.api.model.BgRunSetType
import com.calrovia.alice.databinding.ActivityBgRunSetBinding
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.ui.base.BaseActivity
import com.calrovia.alice.utils.NotificationUtil
import com.calrovia.alice.utils.PowerUtils
import com.calrovia.alice.utils.SelfStartManagerUtils
import kotlin.LazyThreadSafetyMode

class BackgroundRunSetActivity : BaseActivity() {
    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityBgRunSetBinding.inflate(layoutInflater) }
    override fun viewBinding(): ViewBinding = binding

    private lateinit var defaultType: BgRunSetType
    /**
     * Starts equal to defaultType and is changed only by the brand picker.
     */
    private lateinit var selectType: BgRunSetType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.str_background_run_settings)
        // Uppercasing means brands reported as "xiaomi" or "Xiaomi" reach getType as the same
        // string.
        defaultType = BgRunSetType.getType(Build.BRAND.uppercase())
        selectType = defaultType
        initUI()
        refreshUI(selectType)
    }

    private fun initUI() {
        binding.xtvMobilePhoneBrand.setOnClickListener {
            PickerHelper.mobileTypePicker(this, this.selectType.brand) { brand ->
                this.selectType = BgRunSetType.getBrandType(brand)
                refreshUI(selectType)
            }
        }

        // Reads selectType at click time, but refreshUI disables this row for any type other than
        // the default, so clicks only arrive with the device's own brand.
        binding.xtvBgRunAuthoritySet.setOnClickListener {
            SelfStartManagerUtils.selfStartManagerSettingIntent(
                this, this.selectType.brand
            )
        }

        binding.xtvBatteryManagement.setOnClickListener { PowerUtils.startPowerIntent(this, selectType.brand) }
        binding.xtvNotificationManagement.setOnClickListener { NotificationUtil.goListenerSetting(this) }
    }

    fun refreshUI(bean: BgRunSetType) {
        binding.xtvMobilePhoneBrand.text = bean.brand
        binding.tvBgRunAuthoritySetTips.text = bean.authorityTip
        binding.tvBatteryManagementTips.text = bean.batteryTip
        binding.xtvNotificationManagement.text = kotlin.run { getString(R.string.guide_go_setting) }
        kotlin.run {
            // Only the device's own type gets the go-to-settings text and enabled rows; any other
            // picked brand shows its tips with blank, disabled rows.
            if (bean == defaultType) {
                binding.xtvBgRunAuthoritySet.text = getString(R.string.guide_go_setting)
                binding.xtvBatteryManagement.text = getString(R.string.guide_go_setting)
                binding.xtvBgRunAuthoritySet.isEnabled = true
                binding.xtvBatteryManagement.isEnabled = true
            } else {
                binding.xtvBgRunAuthoritySet.text = ""
                binding.xtvBatteryManagement.text = ""
                binding.xtvBgRunAuthoritySet.isEnabled = false
                binding.xtvBatteryManagement.isEnabled = false
            }
        }
    }
}
