/*
 * Wraps each HeartRateApi call in catchError and apiCall, passing query times through
 * DateTimeUtils.startOfDay before they are sent. Reading the zone parses the returned JSON string
 * into a HeartRateZone, and saving formats a HeartRateZone back to JSON and posts it as the
 * heartRateWarn device setting. Both zone methods therefore rely on the same JSON shape.
 */
package com.calrovia.alice.business.heartrate.api

import com.calrovia.alice.business.device.api.model.DeviceSettingParam
import com.calrovia.alice.business.heartrate.api.model.HeartRateDTO
import com.calrovia.alice.business.heartrate.api.model.HeartRateZone
import com.calrovia.alice.net.core.AbstractNetRepository
import com.calrovia.alice.net.json.JsonUtils
import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.utils.DateTimeUtils

object HeartRateApiRepository : AbstractNetRepository<HeartRateApi>(HeartRateApi::class.java) {

    suspend fun queryHeartRateDay(time: Long): NetResultData<HeartRateDTO?> {
        return catchError {
            return@catchError apiCall(

                shareProvider().queryHeartRateDay(DateTimeUtils.startOfDay(time))
            )
        }
    }

    suspend fun queryHeartRateWeek(time: Long): NetResultData<HeartRateDTO?> {
        return catchError {
            return@catchError apiCall(

                shareProvider().queryHeartRateWeek(DateTimeUtils.startOfDay(time))
            )
        }
    }

    suspend fun getHeartRateZone(): NetResultData<HeartRateZone?> {
        return catchError {

            val res = apiCall(shareProvider().getHeartRateZone())

            // A successful response that carries no JSON string is returned as an error, using the
            // response's own code and message.
            if (res.isSuccess && res.data?.data != null) {

                return@catchError NetResultData.success(res.data?.data?.let { JsonUtils.parse(it, HeartRateZone::class.java) }!!)
            } else {
                return@catchError NetResultData.error(res.codeEnum!!, res.msg)
            }
        }
    }

    suspend fun saveHeartRateZone(zone: HeartRateZone): NetResultData<Any?> {
        return catchError {

            // The zone is sent as a JSON string, matching the format that getHeartRateZone parses.
            val json = JsonUtils.format(zone)!!

            return@catchError apiCall(

                shareProvider().saveSetting(DeviceSettingParam("heartRateWarn", json, null))
            )
        }
    }
}
