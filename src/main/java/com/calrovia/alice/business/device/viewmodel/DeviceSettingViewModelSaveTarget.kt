/*
 * Saves a health target, optionally to the server, and in every case pushes it to the device.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.HealthTargetEvent
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.api.saveTarget
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.user.api.UserApiRepository
import com.calrovia.alice.business.user.api.model.UserHealthTarget
import com.calrovia.alice.sdk.LSSettingResult
import com.calrovia.alice.sdk.LSSettingWriter

suspend fun DeviceSettingViewModel.saveTarget(uploadServer: Boolean, target: UserHealthTarget) {
    if (uploadServer) {
        val result = DeviceApiRepository.saveTarget(DeviceRepository.currentDevice()?.deviceId, target)
        // The step target is saved separately, whatever saveTarget returned, and its own result is
        // not checked.
        UserApiRepository.saveStepTarget(target.step)
        if (!result.isSuccess()) {
            // The three-argument result is posted on failure and the one-argument result on
            // success. The account store and the event bus are updated only on success.
            settingResult.postValue(LSSettingResult("", 0, ""))
        } else {
            AccountStoreRepository.updateUserTarget(target)
            LiveBus.post(HealthTargetEvent(target))
            settingResult.postValue(LSSettingResult(""))
        }
    }
    // Runs even when the upload failed or uploadServer is false, so the device can hold a target
    // the server lacks.
    LSSettingWriter.pushTarget(target)
}
