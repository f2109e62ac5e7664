/*
 * Turns one timestamp into a start and end time, builds a request body from that map, and calls
 * the matching StandApi endpoint inside catchError.
 */
package com.calrovia.alice.business.stand.api

import com.calrovia.alice.net.core.AbstractNetRepository
import com.calrovia.alice.utils.DateTimeUtils

object StandApiRepository : AbstractNetRepository<StandApi>(StandApi::class.java) {

    /**
     * 查询日内站立
     */
    suspend fun queryDay(time: Long) = hashMapOf<String, Any>().run {
        // Both bounds come from the same timestamp, so any moment in a day queries that whole day.
        put("startTime", DateTimeUtils.startOfDay(time))
        put("endTime", DateTimeUtils.endOfDay(time))
        catchError {
            // Inside run, this is the map, not the repository.
            shareProvider().queryDay(requestBody(this)).apiCall()
        }
    }

    /**
     * 查询周内站立
     */
    suspend fun queryWeek(time: Long) = hashMapOf<String, Any>().run {
        put("startTime", DateTimeUtils.startOfWeek(time))
        // The last millisecond of that week.
        put("endTime", DateTimeUtils.endOfWeek(time))
        catchError {
            shareProvider().queryWeek(requestBody(this)).apiCall()
        }
    }
}
