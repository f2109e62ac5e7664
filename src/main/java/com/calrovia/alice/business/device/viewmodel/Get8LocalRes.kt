/*
 * Requests the dial catalogue for a device model with dialFirmwareType 2. get8LocalDialsTask pairs
 * it with the type-0 request and merges both results.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.model.DialsReq
import com.calrovia.alice.business.device.model.TypeDialBean
import com.calrovia.alice.net.model.NetResultData

suspend fun get8LocalRes(model:String): NetResultData<TypeDialBean?> {
    return DeviceApiRepository.getDialsByType(
        DialsReq(
            deviceModel = model, dialFirmwareType = 2
        )
    )
}
