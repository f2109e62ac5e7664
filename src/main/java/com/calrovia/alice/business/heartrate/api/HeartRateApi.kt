/*
 * Declares suspend Retrofit endpoints for day and week heart-rate data, for reading the heart-rate
 * zone and for saving a device setting, each returning a NetResultData wrapper whose payload may
 * be null.
 */
package com.calrovia.alice.business.heartrate.api

import com.calrovia.alice.business.device.api.model.DeviceSettingParam
import com.calrovia.alice.business.heartrate.api.model.HeartRateDTO
import com.calrovia.alice.business.user.api.model.JsonDataString
import com.calrovia.alice.net.model.NetResultData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface HeartRateApi {

    @GET("/heartrate-rest/hr/query/getDayHeartRateInfo")
    suspend fun queryHeartRateDay(@Query("queryTimeStamp") time: Long): NetResultData<HeartRateDTO?>

    @GET("/heartrate-rest/hr/query/getWeekHeartRateInfo")
    suspend fun queryHeartRateWeek(@Query("queryTimeStamp") time: Long): NetResultData<HeartRateDTO?>

    /**
     * The zone comes back as a JSON string inside JsonDataString, which the repository parses.
     */
    @GET("/device-rest/api/device/v1.0/heart/rate/warn/get")
    suspend fun getHeartRateZone(): NetResultData<JsonDataString?>

    @POST("/device-rest/api/device/v1.0/user/setting/save")
    suspend fun saveSetting(@Body param: DeviceSettingParam): NetResultData<Any?>
}
