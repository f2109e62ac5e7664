package com.calrovia.alice.business.stand.api

import com.calrovia.alice.net.core.AbstractNetRepository
import com.calrovia.alice.utils.DateTimeUtils
import org.joda.time.DateTime

object StandApiRepository : AbstractNetRepository<StandApi>(StandApi::class.java) {

    /**
     * 查询日内站立
     */
    suspend fun queryDay(time: Long) = hashMapOf<String, Any>().run {
        put("startTime", DateTimeUtils.startOfDay(time))
        put("endTime", DateTimeUtils.endOfDay(time))
        catchError {
            shareProvider().queryDay(requestBody(this)).apiCall()
        }
    }

    /**
     * 查询周内站立
     */
    suspend fun queryWeek(time: Long) = hashMapOf<String, Any>().run {
        put("startTime", DateTimeUtils.startOfWeek(time))
        // Last millisecond before the start of the day seven days after the week start,
        // i.e. the last millisecond of that week.
        put("endTime", DateTime(DateTimeUtils.startOfWeek(time)).plusDays(7).withTimeAtStartOfDay().millis - 1)
        catchError {
            shareProvider().queryWeek(requestBody(this)).apiCall()
        }
    }
}
