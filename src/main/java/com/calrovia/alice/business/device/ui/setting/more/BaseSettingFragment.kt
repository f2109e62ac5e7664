/*
 * Base for setting pages hosted in DeviceSettingActivity. It exposes that activity and forwards
 * device lookup, the connection check and navigation to it.
 */
package com.calrovia.alice.business.device.ui.setting.more

import android.view.View
import com.calrovia.alice.R
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.ui.setting.DeviceSettingActivity
import com.calrovia.alice.ui.base.BasePermissionFragment
import kotlin.LazyThreadSafetyMode

abstract class BaseSettingFragment : BasePermissionFragment() {

    val settingActivity by lazy(LazyThreadSafetyMode.NONE) {
        // The cast fails if the fragment is attached to any other activity. Being lazy, it must
        // first be read while attached.
        requireActivity() as DeviceSettingActivity
    }

    fun obtainDevice(): DeviceEntity {
        return settingActivity.device
    }

    override fun initView(view: View) {
        view.findViewById<View>(R.id.iv_back)?.setOnClickListener {
            // The back icon returns to settings only when onBackPressed reports false.
            if (!onBackPressed()) {
                settingActivity.backSetting()
            }
        }
    }

    fun checkConnected(): Boolean {
        return settingActivity.checkConnected()
    }

    fun jumpSetting(cls: Class<*>) {
        settingActivity.jumpSetting(cls)
    }

}
