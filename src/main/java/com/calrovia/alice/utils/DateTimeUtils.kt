package com.calrovia.alice.utils

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.Years

/**
 * Period bounds of a millisecond time in the default time zone. Ends are the last millisecond of
 * the period; weeks start on Monday.
 */
object DateTimeUtils {

    fun startOfMinute(time: Long) = DateTime(time).minuteOfDay().roundFloorCopy().millis

    fun endOfMinute(time: Long) = DateTime(startOfMinute(time)).plusMinutes(1).millis - 1

    fun startOfHour(time: Long) = DateTime(time).hourOfDay().roundFloorCopy().millis

    fun endOfHour(time: Long) = DateTime(startOfHour(time)).plusHours(1).millis - 1

    fun startOfDay(time: Long) = DateTime(time).withTimeAtStartOfDay().millis

    fun endOfDay(time: Long) = DateTime(time).plusDays(1).withTimeAtStartOfDay().millis - 1

    fun startOfWeek(time: Long) = DateTime(time).withTimeAtStartOfDay().dayOfWeek().withMinimumValue().millis

    fun endOfWeek(time: Long) = DateTime(startOfWeek(time)).plusWeeks(1).millis - 1

    fun startOfMonth(time: Long) = DateTime(time).withTimeAtStartOfDay().dayOfMonth().withMinimumValue().millis

    fun isSameDay(one: Long, two: Long) = startOfDay(one) == startOfDay(two)

    fun isSameHour(one: Long, two: Long) = startOfHour(one) == startOfHour(two)

    /**
     * Calendar days from start to end, negative when end is earlier.
     */
    fun dayBetween(start: Long, end: Long): Int = Days.daysBetween(LocalDate(start), LocalDate(end)).days

    /**
     * Whole years lived on the current day.
     */
    fun getAge(birthday: Long): Int = Years.yearsBetween(LocalDate(birthday), LocalDate.now()).years
}
