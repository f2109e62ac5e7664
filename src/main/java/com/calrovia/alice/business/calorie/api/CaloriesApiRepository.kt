/*
 * Singleton repository over CaloriesApi: each query takes the API from shareProvider, shifts the
 * timestamp with DateTimeUtils.startOfDay, calls the matching endpoint and passes the response to
 * apiCall inside catchError.
 */
package com.calrovia.alice.business.calorie.api

import com.calrovia.alice.net.core.AbstractNetRepository
import com.calrovia.alice.utils.DateTimeUtils

object CaloriesApiRepository : AbstractNetRepository<CaloriesApi>(CaloriesApi::class.java) {

    suspend fun queryDayCalories(time: Long) = catchError {
        val api = shareProvider() as CaloriesApi
        val target = DateTimeUtils.startOfDay(time)
        val data = api.queryDayCalories(target)
        apiCall(data)
    }

    suspend fun queryWeekCalories(time: Long) = catchError {
        val api = shareProvider() as CaloriesApi
        // The week query also sends the start of the given day, not the start of a week.
        val target = DateTimeUtils.startOfDay(time)
        val data = api.queryWeekCalories(target)
        apiCall(data)
    }
}
