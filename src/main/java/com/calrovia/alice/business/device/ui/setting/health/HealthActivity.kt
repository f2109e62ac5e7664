/*
 * Lists the health functions a device supports and opens the matching settings page when one is
 * tapped. start puts the DeviceEntity in the Intent, and onCreate reads it back and fills the list
 * from FunctionTools.supportHealth. On a tap, the item is mapped to a settings fragment class,
 * which jumpSetting passes with the device to DeviceSettingActivity. onCreate also asks the
 * settings view model to read the heart-rate alert and detection settings.
 */
package com.calrovia.alice.business.device.ui.setting.health

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.model.HealthSupport
import com.calrovia.alice.business.device.ui.adapter.HealthSupportAdapter
import com.calrovia.alice.business.device.ui.setting.DeviceSettingActivity
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.DeviceHealthBinding
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.ui.base.BaseActivity

class HealthActivity : BaseActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { DeviceHealthBinding.inflate(layoutInflater) }
    override fun viewBinding(): ViewBinding = binding
    private lateinit var device:DeviceEntity
    private val vmSetting by viewModels<DeviceSettingViewModel>()
    private val  adapter = HealthSupportAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.device_health_monitor)

        // The device extra is required: start always sets "key_device", and a missing value throws
        // here before the list is built.
        device = intent.getParcelableExtra("key_device")!!
        binding.rvList.adapter = adapter
        binding.rvList.layoutManager = LinearLayoutManager(this)
        adapter.setList(FunctionTools.supportHealth(device).toMutableList())
        // Only heart rate, temperature and sleep oxygen open a page; any other supported item in
        // the list does nothing when tapped.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            when(item) {
                HealthSupport.HeartRate -> jumpSetting(HRSettingFragment::class.java)
                HealthSupport.Temperature -> jumpSetting(TempSettingFragment::class.java)
                HealthSupport.SleepOxygen -> jumpSetting(OxygenSettingFragment::class.java)
                else -> {}
            }
        }

        // Starts a read of two heart-rate settings through the view model, which viewModels ties
        // to this activity's lifetime.
        vmSetting.readSettingArray(mutableListOf(SettingClass.HeartRateAlter, SettingClass.HeartRateDetect), true)
    }

    /**
     * cls is a fragment class, not an activity. DeviceSettingActivity receives it together with
     * the device set in onCreate, so this runs only after that assignment.
     */
    private fun jumpSetting(cls: Class<*>) {
        DeviceSettingActivity.start(this,device, cls)
    }

    companion object {
        fun start(context: Context, device: DeviceEntity) {
            val intent = Intent(context, HealthActivity::class.java)
            intent.putExtra("key_device", device)
            context.startActivity(intent)
        }
    }

}
