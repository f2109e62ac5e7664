/*
 * Writes one setting to the current device and saves it when the write succeeds. A sedentary or
 * drink reminder then has its disturb mode copied onto the other reminder, which is also pushed.
 * Afterwards the stored setting of the same class is posted and the first push's result is
 * reported.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.sdk.LSSettingResult
import com.calrovia.alice.sdk.LSSettingWriter
import com.calrovia.alice.sdk.setting.model.DeviceSetObject
import com.calrovia.alice.sdk.setting.model.SetDrinkRemind
import com.calrovia.alice.sdk.setting.model.SetSedentaryRemind

/**
 * 手动提交设置，久坐提醒与喝水提醒同步勿扰模式
 */

suspend fun DeviceSettingViewModel.pushSettingInBackground(setting: DeviceSetObject) {

    // Reports a failed result if there is no current device.
    val device = DeviceRepository.currentDevice()
        ?: return settingResult.postValue(LSSettingResult("", false, 0, ""))
    val ret = LSSettingWriter.pushSyncSetting(device, setting)
    var relate: DeviceSetObject? = null

    if (ret.success) {
        saveSetting(setting)

        if (setting is SetSedentaryRemind) {
            // If no stored drink reminder is found, a disabled one carrying the new disturb mode
            // is created.
            relate = findSetting(SetDrinkRemind::class.java)?.apply {
                disturbMode = setting.disturbMode
            } ?: SetDrinkRemind(false, disturbMode = setting.disturbMode)
        } else if (setting is SetDrinkRemind) {
            relate = findSetting(SetSedentaryRemind::class.java)?.apply {
                disturbMode = setting.disturbMode
            } ?: SetSedentaryRemind(false, disturbMode = setting.disturbMode)
        }
    }

    // The companion push's outcome only decides whether it is saved; the reported result stays the
    // first push's.
    relate?.let {
        val device2 = DeviceRepository.currentDevice()!!
        val ret2 = LSSettingWriter.pushSyncSetting(device2, it)
        if (ret2.success) {
            saveSetting(it)
        }
    }
    // This runs whether or not the first push succeeded.
    findSetting(setting.javaClass)?.let {
        postSetting(it)
    }
    settingResult.postValue(ret)
}
