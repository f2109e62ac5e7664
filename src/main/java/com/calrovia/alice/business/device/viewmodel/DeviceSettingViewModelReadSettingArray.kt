/*
 * Publishes the cached settings for the requested classes at once. When asked to read from the
 * device and no data sync is running, it refreshes from the device, pushes each found setting
 * again, and broadcasts a refresh event.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.DeviceSettingRefreshEvent
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.model.DeviceSetObject
import com.calrovia.alice.upload.DeviceDataHandler
import com.calrovia.alice.utils.LogUtils

suspend fun DeviceSettingViewModel.readSettingArrayInBackground(
    claArray: List<SettingClass>,
    fromDevice: Boolean
) {
    val result = arrayListOf<DeviceSetObject>()
    claArray.forEach {
        val setting = findSetting(it.clazz)
        LogUtils.d("${it.name}:${setting}")
        setting?.let {
            result.add(setting)
        }
    }
    // Classes with no stored setting are skipped, so this list can be shorter than claArray.
    settingNotify.postValue(result)
    if (fromDevice && !DeviceDataHandler.isSyncing()) {
        readDeviceSetting()
        claArray.forEach {
            // Looked up again because readDeviceSetting has run since the first pass.
            val setting = findSetting(it.clazz)
            if (setting != null) {
                postSetting(setting)
            }
        }
        LiveBus.post(DeviceSettingRefreshEvent())
    }
}
