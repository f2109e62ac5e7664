/*
 * Declares Retrofit suspend endpoints for step data: a Boolean existence check, plus day and week
 * queries that send a timestamp as queryTimeStamp, each wrapped in NetResultData.
 */
package com.calrovia.alice.business.step.api

import com.calrovia.alice.business.step.api.model.StepBean
import com.calrovia.alice.net.model.NetResultData
import retrofit2.http.GET
import retrofit2.http.Query

interface StepApi {

    @GET("/sport-rest/step/query/isStepExists")
    suspend fun isStepExists(): NetResultData<Boolean>

    @GET("/sport-rest/api/step/v1.0/query/day/get")
    suspend fun queryDayStep(@Query("queryTimeStamp")time: Long): NetResultData<StepBean>

    @GET("/sport-rest/api/step/v1.0/query/week/get")
    suspend fun queryWeekStep(@Query("queryTimeStamp")time: Long): NetResultData<StepBean>
}
