/*
 * Converts a timestamp to minutes past midnight, one day earlier when it falls on a different day
 * than otherTime.
 */
package com.calrovia.alice.business.base

import com.calrovia.alice.utils.DateTimeUtils
import org.joda.time.DateTime

object SleepTools {

    /**
     * 计算分钟
     */
    fun calSleepMin(time: Long, otherTime: Long): Int {
        return if (DateTimeUtils.isSameDay(time, otherTime)) DateTime(time).minuteOfDay else DateTime(time).minuteOfDay - 24 * 60
    }
}
