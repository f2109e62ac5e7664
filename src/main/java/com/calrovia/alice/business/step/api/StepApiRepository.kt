/*
 * Calls the step endpoints through the shared API instance, running each call through apiCall
 * inside catchError.
 */
package com.calrovia.alice.business.step.api

import com.calrovia.alice.net.core.AbstractNetRepository
import com.calrovia.alice.utils.DateTimeUtils

/**
 * 计步API调用
 * @see StepApi
 */
object StepApiRepository : AbstractNetRepository<StepApi>(StepApi::class.java) {

    suspend fun queryDayStep(time: Long) = catchError {
        val api = shareProvider()
        // Normalising to the start of the day means any moment within a day sends the same
        // queryTimeStamp.
        val startTime = DateTimeUtils.startOfDay(time)
        apiCall(api.queryDayStep(startTime))
    }

    /**
     * @param time 时间戳
     */
    suspend fun queryWeekStep(time: Long) = catchError {
        val api = shareProvider()
        // The week query also sends the start of the given day, not the start of its week.
        val startTime = DateTimeUtils.startOfDay(time)
        apiCall(api.queryWeekStep(startTime))
    }

    suspend fun isStepExists() = catchError {
        val api = shareProvider()
        apiCall(api.isStepExists())
    }
}
