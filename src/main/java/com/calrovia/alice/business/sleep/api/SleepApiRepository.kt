package com.calrovia.alice.business.sleep.api

import com.calrovia.alice.business.sleep.api.model.SleepQueryDTO
import com.calrovia.alice.net.core.AbstractNetRepository
import com.calrovia.alice.utils.DateTimeUtils

/**
 * Every method casts shareProvider() to SleepApi, so the class passed here must stay
 * SleepApi::class.java.
 */
object SleepApiRepository : AbstractNetRepository(SleepApi::class.java){

    /**
     * Queries the whole calendar day containing time.
     */
    suspend fun querySleepData(time: Long) = catchError {
        (shareProvider() as SleepApi).querySleepData(
            SleepQueryDTO(
                DateTimeUtils.startOfDay(time),
                DateTimeUtils.endOfDay(time),
                // true when the queried day is not today
                DateTimeUtils.startOfDay(time) != DateTimeUtils.startOfDay(System.currentTimeMillis())
            )
        ).apiCall()
    }

    suspend fun querySleepWeek(time: Long) = catchError {
        (shareProvider() as SleepApi).querySleepWeek(
            SleepQueryDTO(
                DateTimeUtils.startOfWeek(time),
                DateTimeUtils.endOfWeek(time)
            )
        ).apiCall()
    }

    /**
     * Unlike the day and week queries, this and the two below are not wrapped in catchError, so
     * failures from the call or apiCall reach the caller.
     */
    suspend fun querySleepHeartRate(time: Long) = (shareProvider() as SleepApi).querySleepHeartRate(
        SleepQueryDTO(
            DateTimeUtils.startOfDay(time),
            DateTimeUtils.endOfDay(time)
        )
    ).apiCall()

    suspend fun querySleepRegularPattern(time: Long) = (shareProvider() as SleepApi).querySleepRegularPattern(
        SleepQueryDTO(
            DateTimeUtils.startOfDay(time),
            DateTimeUtils.endOfDay(time)
        )
    ).apiCall()

    suspend fun querySleepOxygen(time: Long) = (shareProvider() as SleepApi).querySleepOxygen(
        SleepQueryDTO(
            DateTimeUtils.startOfDay(time),
            DateTimeUtils.endOfDay(time)
        )
    ).apiCall()
}
