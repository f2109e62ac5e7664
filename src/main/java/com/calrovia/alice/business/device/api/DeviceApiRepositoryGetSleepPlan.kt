/*
 * Fetches the sleep plan, parses its JSON text into a SleepPlanModel and runs analyze on it before
 * returning success.
 */
package com.calrovia.alice.business.device.api

import com.calrovia.alice.business.device.api.model.SleepPlanModel
import com.calrovia.alice.business.user.api.model.JsonDataString
import com.calrovia.alice.net.json.JsonUtils
import com.calrovia.alice.net.model.NetResultData

/**
 * 获取睡眠计划
 */
suspend fun DeviceApiRepository.getSleepPlan(): NetResultData<SleepPlanModel?> {
    val call = shareProvider().getSleepPlan()
    return apiCall(call).run {
        if (isSuccess()) {
            // Null or blank plan text is not an error: the result is still success, but it carries
            // null instead of a model.
            data?.data?.takeIf { it.isNotBlank() }?.let { json ->
                NetResultData.success((JsonUtils.parse(data!!.data!!, SleepPlanModel::class.java))!!.apply {
                    analyze()
                })
            } ?: NetResultData.success(null)
        } else {
            NetResultData.error(this)
        }
    }
}
