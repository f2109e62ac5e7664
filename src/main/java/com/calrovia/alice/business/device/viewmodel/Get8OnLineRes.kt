/*
 * Requests the dial catalogue for a device model with dialFirmwareType 0. get8LocalDialsTask
 * awaits this call before it starts the type-2 request.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.model.DialsReq
import com.calrovia.alice.business.device.model.TypeDialBean
import com.calrovia.alice.net.model.NetResultData

suspend fun get8OnLineRes(model:String): NetResultData<TypeDialBean?> {
    return DeviceApiRepository.getDialsByType(
        DialsReq(
            deviceModel = model, dialFirmwareType = 0
        )
    )
}
