/*
 * Turns a single timestamp into a start/end range for each sleep endpoint. Each method builds a
 * SleepQueryDTO from that range, calls the shared SleepApi instance from shareProvider, and passes
 * the reply through apiCall inside catchError. Most methods use the bounds of one day;
 * querySleepWeek uses the bounds of the week. Only querySleepData also sends a flag about whether
 * the day is in the past.
 */
package com.calrovia.alice.business.sleep.api

import com.calrovia.alice.business.sleep.api.model.SleepQueryDTO
import com.calrovia.alice.net.core.AbstractNetRepository
import com.calrovia.alice.utils.DateTimeUtils

object SleepApiRepository : AbstractNetRepository<SleepApi>(SleepApi::class.java){

    /**
     * The flag compares the starts of the two days rather than the raw timestamps, so any time
     * within today gives false. For example, asking at 09:00 with a time of 23:00 the same day
     * still gives false.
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

    /**
     * The third argument is left out here, so the week query never sends the flag that
     * querySleepData sets.
     */
    suspend fun querySleepWeek(time: Long) = catchError {
        (shareProvider() as SleepApi).querySleepWeek(
            SleepQueryDTO(
                DateTimeUtils.startOfWeek(time),
                DateTimeUtils.endOfWeek(time)
            )
        ).apiCall()
    }

    /**
     * The heart rate, regular pattern and oxygen queries below all send the same one-day range as
     * querySleepData, without the flag.
     */
    suspend fun querySleepHeartRate(time: Long) = catchError { (shareProvider() as SleepApi).querySleepHeartRate(
        SleepQueryDTO(
            DateTimeUtils.startOfDay(time),
            DateTimeUtils.endOfDay(time)
        )
    ).apiCall() }

    suspend fun querySleepRegularPattern(time: Long) = catchError { (shareProvider() as SleepApi).querySleepRegularPattern(
        SleepQueryDTO(
            DateTimeUtils.startOfDay(time),
            DateTimeUtils.endOfDay(time)
        )
    ).apiCall() }

    suspend fun querySleepOxygen(time: Long) = catchError { (shareProvider() as SleepApi).querySleepOxygen(
        SleepQueryDTO(
            DateTimeUtils.startOfDay(time),
            DateTimeUtils.endOfDay(time)
        )
    ).apiCall() }
}
