/*
 * Saves a sleep plan through the shared saveSetting call, sending the plan as JSON text under the
 * key sleepPlan.
 */
package com.calrovia.alice.business.device.api

import com.calrovia.alice.business.device.api.model.DeviceSettingParam
import com.calrovia.alice.business.device.api.model.SleepPlanModel
import com.calrovia.alice.net.json.JsonUtils
import com.calrovia.alice.net.model.NetResultData

/**
 * 保存睡眠计划
 */
suspend fun DeviceApiRepository.saveSleepPlan(plan: SleepPlanModel): NetResultData<Any?> {
    // The third argument, which saveTarget fills with deviceId, is null here.
    val call = shareProvider().saveSetting(
        DeviceSettingParam("sleepPlan", JsonUtils.format(plan)!!, null)
    )

    return apiCall(call)
}
