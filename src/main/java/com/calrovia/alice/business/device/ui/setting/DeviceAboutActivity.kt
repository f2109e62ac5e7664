/*
 * Shows a device's serial number, MAC address and software version, read from the DeviceEntity
 * carried in the launching Intent. The companion start method stores the entity under
 * "key_device", and onCreate reads it back under the same key.
 */
package com.calrovia.alice.business.device.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.databinding.SettingDeviceAboutBinding
import com.calrovia.alice.ui.base.BasePermissionActivity
import kotlin.LazyThreadSafetyMode

class DeviceAboutActivity : BasePermissionActivity() {

    val binding: SettingDeviceAboutBinding by lazy(LazyThreadSafetyMode.NONE) { SettingDeviceAboutBinding.inflate(layoutInflater) }
    private lateinit var device: DeviceEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarTitle(R.string.setting_about_device)
        // The non-null assertion makes the activity throw if it is launched without the
        // "key_device" extra, so start is the expected entry point.
        device = intent.getParcelableExtra("key_device")!!

        binding.tvSn.text = device.sn
        binding.tvMac.text = device.mac
        binding.tvVersion.text = device.softwareVersion
    }

    override fun viewBinding(): ViewBinding {
        return binding
    }

    companion object {

        fun start(context: Context, device: DeviceEntity) {
            val intent = Intent(context, DeviceAboutActivity::class.java)
            intent.putExtra("key_device", device)
            context.startActivity(intent)
        }
    }
}
