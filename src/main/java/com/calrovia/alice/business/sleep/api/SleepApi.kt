/*
 * Declares the Retrofit endpoints for sleep data. Each suspend method POSTs a SleepQueryDTO as the
 * request body to its own path and returns the reply wrapped twice in NetResultData; the inner
 * wrapper carries the payload.
 */
package com.calrovia.alice.business.sleep.api

import com.calrovia.alice.business.sleep.api.model.SleepDetailDTO
import com.calrovia.alice.business.sleep.api.model.SleepHeartRateDTO
import com.calrovia.alice.business.sleep.api.model.SleepOxygenDTO
import com.calrovia.alice.business.sleep.api.model.SleepQueryDTO
import com.calrovia.alice.business.sleep.api.model.SleepRegularPattern
import com.calrovia.alice.business.sleep.api.model.SleepWeekDTO
import com.calrovia.alice.net.model.NetResultData
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * All five endpoints take the same query type, so only the start/end range and the flag chosen by
 * the caller tell them apart.
 */
interface SleepApi {
    @POST("/sleep-rest/api/sleep/v1.0/day/sleep/query")
    suspend fun querySleepData(@Body param: SleepQueryDTO): NetResultData<NetResultData<List<SleepDetailDTO>>>
    @POST("/sleep-rest/api/sleep/v1.0/week/sleep/query")
    suspend fun querySleepWeek(@Body param: SleepQueryDTO): NetResultData<NetResultData<SleepWeekDTO>>
    /**
     * Heart rate comes back as a list of samples, while blood oxygen and the regular pattern come
     * back as a single object.
     */
    @POST("/sleep-rest/api/sleep/v1.0/sleep/heartrate/query")
    suspend fun querySleepHeartRate(@Body param: SleepQueryDTO): NetResultData<NetResultData<List<SleepHeartRateDTO>>>
    @POST("/sleep-rest/api/sleep/v1.0/period/sleep/query")
    suspend fun querySleepRegularPattern(@Body param: SleepQueryDTO): NetResultData<NetResultData<SleepRegularPattern>>
    @POST("/sleep-rest/api/sleep/v1.0/sleep/bloodoxygen/query")
    suspend fun querySleepOxygen(@Body param: SleepQueryDTO): NetResultData<NetResultData<SleepOxygenDTO>>

}
