/*
 * Saves a health target through saveSetting, sending the target as JSON text under the key
 * healthGoal.
 */
package com.calrovia.alice.business.device.api

import com.calrovia.alice.business.device.api.model.DeviceSettingParam
import com.calrovia.alice.business.user.api.model.UserHealthTarget
import com.calrovia.alice.net.json.JsonUtils
import com.calrovia.alice.net.model.NetResultData

suspend fun DeviceApiRepository.saveTarget(deviceId: String?, target: UserHealthTarget): NetResultData<Any?>{
    // deviceId may be null and is passed on unchanged.
    val call = shareProvider().saveSetting(
        DeviceSettingParam("healthGoal", JsonUtils.format(target)!!, deviceId)
    )

    return apiCall(call)
}
