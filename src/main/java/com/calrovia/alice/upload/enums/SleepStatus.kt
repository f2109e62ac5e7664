package com.calrovia.alice.upload.enums

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.calrovia.alice.R

/**
 * Sleep stage. code follows the watch's stage values and travels in JSON and the database;
 * chartValue is the row in the hypnogram (1 = bottom); rangeStart..rangeEnd is the ideal share in
 * percent.
 */
enum class SleepStatus(
    val code: Int,
    val chartValue: Int,
    @StringRes val nameRes: Int,
    @ColorRes val colorRes: Int,
    @DrawableRes val pbDrawable: Int,
    @DrawableRes val dotDrawable: Int,
    val rangeStart: Int,
    val rangeEnd: Int
) {
    Deep(3, 1, R.string.sleep_deep, R.color.colorSleepDeep, R.drawable.pb_sleep_deep, R.drawable.sleep_circle_deep, 20, 60),
    Light(2, 2, R.string.sleep_light, R.color.colorSleepLight, R.drawable.pb_sleep_light, R.drawable.sleep_circle_light, 0, 55),
    Rem(4, 3, R.string.sleep_rem, R.color.colorSleepRem, R.drawable.pb_sleep_rem, R.drawable.sleep_circle_rem, 10, 30),
    WakeUp(1, 4, R.string.sleep_wakeup, R.color.colorSleepWakeup, R.drawable.pb_sleep_wakeup, R.drawable.sleep_circle_wakeup, 0, 10)
}
