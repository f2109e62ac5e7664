/*
 * Declares two suspending Retrofit GET calls for calorie data; each sends a timestamp as
 * queryTimeStamp and returns a nullable NetResultData holding a CaloriesDetailDTO for a day or a
 * week.
 */
package com.calrovia.alice.business.calorie.api

import com.calrovia.alice.business.calorie.api.model.CaloriesDetailDTO
import com.calrovia.alice.net.model.NetResultData
import retrofit2.http.GET
import retrofit2.http.Query

interface CaloriesApi {
    @GET("/health-activity/api/health/v2.0/calories/day/query")
    suspend fun queryDayCalories(
        @Query("queryTimeStamp") time: Long
    ): NetResultData<CaloriesDetailDTO>?

    @GET("/health-activity/api/health/v2.0/calories/week/query")
    suspend fun queryWeekCalories(
        @Query("queryTimeStamp") time: Long
    ): NetResultData<CaloriesDetailDTO>?
}
