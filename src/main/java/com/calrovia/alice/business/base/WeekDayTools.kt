/*
 * Turns reminder weekdays into display text: the everyday string, the workday string for five days
 * without Saturday or Sunday, or else each day's name followed by a space.
 */
package com.calrovia.alice.business.base

import com.calrovia.alice.R
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.sdk.setting.enums.WeekDay

object WeekDayTools {

    fun parseRemindText(days: List<WeekDay>): String {
        val sb = StringBuilder()
        val weekDays = days.toSet()
        // This compares the list size rather than the set size, so a repeated day is counted
        // twice.
        if (days.size == WeekDay.entries.size) { //每天
            sb.append(AppHolder.context.getString(R.string.str_everyday))
        } else {
            if (days.size == 5 && !weekDays.contains(WeekDay.Sat) && !weekDays.contains(WeekDay.Sun)) {
                sb.append(AppHolder.context.getString(R.string.str_workday))
            } else {
                for (day in days) {
                    sb.append(AppHolder.context.getString(day.nameRes))
                        .append(" ")
                }
            }
        }
        return sb.toString()
    }

}
