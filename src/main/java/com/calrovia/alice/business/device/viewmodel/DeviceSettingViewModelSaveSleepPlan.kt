/*
 * Saves a sleep plan to the server first. Only on success is it stored in the account store and
 * pushed to the device; netNotify receives the result in both cases.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.api.saveSleepPlan
import com.calrovia.alice.business.device.api.model.SleepPlanModel

suspend fun DeviceSettingViewModel.saveSleepPlanInBackground(plan: SleepPlanModel) {
    val result = DeviceApiRepository.saveSleepPlan(plan)
    if (!result.isSuccess()) {
        netNotify.postValue(result)
        return
    }
    AccountStoreRepository.updateSleepPlan(plan)
    pushSleepPlan(plan)
    netNotify.postValue(result)
}
