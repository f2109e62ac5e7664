/*
 * Unbinds a device by sending its id with the current user's id from AccountStoreRepository.
 */
package com.calrovia.alice.business.device.api

import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.api.model.ChangeActiveDeviceParam
import com.calrovia.alice.net.model.NetResultData

suspend fun DeviceApiRepository.unbindDevice(deviceId: String): NetResultData<Any?> {
    // A stored user with a non-null id is required, or !! throws.
    return apiCall(shareProvider().unbindDevice(
        ChangeActiveDeviceParam(deviceId, AccountStoreRepository.obtainUser()?.id!!)))
}
