/*
 * Helpers that turn app-side alarm and reminder data into the tracker plugin's formats. Weekday
 * lists convert both ways by a fixed pairing. parseTimeString and toUtcTime render an hour and
 * minute as text and as epoch seconds. toRepeatMode folds weekdays into a bit mask, and
 * buildReminder returns a preset reminder.
 */
@file:JvmName("DeviceSetObjectKt")

package com.calrovia.alice.sdk.setting.model

import com.calrovia.alice.sdk.setting.enums.WeekDay
import com.calrovia.plugin.ble.data.tracker.setting.ATReminderItem
import com.calrovia.plugin.ble.data.tracker.setting.ATRepeatType
import com.calrovia.plugin.ble.data.tracker.setting.ATVibrationMode
import com.calrovia.plugin.ble.data.tracker.setting.ATWeekDay
import java.util.Calendar

/**
 * Order and duplicates are kept; null or empty input gives an empty list, and unmatched entries
 * are dropped.
 */
fun parseWeekDay(weekDays: List<ATWeekDay>?): List<WeekDay> {
    val days = mutableListOf<WeekDay>()
    if (weekDays.isNullOrEmpty()) return days
    for (i in weekDays) {
        when (i) {
            ATWeekDay.Monday -> days.add(WeekDay.Mon)
            ATWeekDay.Tuesday -> days.add(WeekDay.Tues)
            ATWeekDay.Wednesday -> days.add(WeekDay.Wed)
            ATWeekDay.Thursday -> days.add(WeekDay.Thur)
            ATWeekDay.Friday -> days.add(WeekDay.Fri)
            ATWeekDay.Saturday -> days.add(WeekDay.Sat)
            ATWeekDay.Sunday -> days.add(WeekDay.Sun)
            else -> {}
        }
    }
    return days
}

fun convertWeekDay(weekDays: List<WeekDay>): List<ATWeekDay> {
    val days = mutableListOf<ATWeekDay>()
    for (i in weekDays) {
        when (i) {
            WeekDay.Mon -> days.add(ATWeekDay.Monday)
            WeekDay.Tues -> days.add(ATWeekDay.Tuesday)
            WeekDay.Wed -> days.add(ATWeekDay.Wednesday)
            WeekDay.Thur -> days.add(ATWeekDay.Thursday)
            WeekDay.Fri -> days.add(ATWeekDay.Friday)
            WeekDay.Sat -> days.add(ATWeekDay.Saturday)
            WeekDay.Sun -> days.add(ATWeekDay.Sunday)
            else -> {}
        }
    }
    return days
}

fun parseTimeString(hour: Int?, minute: Int?): String {
    // Each part is padded to two digits, so (9, 30) gives 09:30; a null part prints as null, and
    // values over 99 are not cut.
    val hourStr = hour.toString().padStart(2, '0')
    val minuteStr = minute.toString().padStart(2, '0')
    return "${hourStr}:${minuteStr}"
}

/**
 * Uses today's date in the default time zone; seconds and milliseconds keep their current values,
 * and the lenient Calendar rolls hour 25 into the next day.
 */
fun toUtcTime(hour: Int,minute: Int): Long {
    val cal = Calendar.getInstance().apply {
        set(
            get(Calendar.YEAR),
            get(Calendar.MONTH),
            get(Calendar.DAY_OF_MONTH),
            hour,
            minute
        )
    }
    return cal.timeInMillis / 1000
}

/**
 * ORs each day's ATRepeatType value, so a repeated day changes nothing; an empty list, or one with
 * no matched day, yields Once.
 */
fun toRepeatMode(weekDays: List<WeekDay>): Int {
    var out = 0
    for (i in weekDays) {
        out = out or when (i) {
            WeekDay.Mon -> {
                ATRepeatType.Monday.value
            }
            WeekDay.Tues -> {
                ATRepeatType.Tuesday.value
            }
            WeekDay.Wed -> {
                ATRepeatType.Wednesday.value
            }
            WeekDay.Thur -> {
                ATRepeatType.Thursday.value
            }
            WeekDay.Fri -> {
                ATRepeatType.Friday.value
            }
            WeekDay.Sat -> {
                ATRepeatType.Saturday.value
            }
            WeekDay.Sun -> {
                ATRepeatType.Sunday.value
            }
            else -> 0
        }
    }
    return if (out == 0) ATRepeatType.Once.value else out
}

/**
 * Sets every ATWeekDay entry as a repeat day, with continuous vibration and fixed timing and
 * strength values.
 */
fun buildReminder(): ATReminderItem {
    return ATReminderItem().apply {
        repeatDay = ATWeekDay.entries.toMutableList()
        vibrationMode = ATVibrationMode.Continuous
        remindMode = 1
        remindCycle = 10
        vibrationTime = 60
        vibrationStrength1 = 9
        vibrationStrength2 = 9
    }
}
