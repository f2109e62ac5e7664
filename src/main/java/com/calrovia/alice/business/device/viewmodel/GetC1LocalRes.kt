/*
 * Requests dials for a device model with dialFirmwareType 2, the same request that get8LocalRes
 * builds, and returns the repository result as received.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.model.DialsReq
import com.calrovia.alice.business.device.model.TypeDialBean
import com.calrovia.alice.net.model.NetResultData

suspend fun getC1LocalRes(model:String): NetResultData<TypeDialBean?> {
    return DeviceApiRepository.getDialsByType(
        DialsReq(
            deviceModel = model, dialFirmwareType = 2
        )
    )
}
