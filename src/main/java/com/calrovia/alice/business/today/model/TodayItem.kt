package com.calrovia.alice.business.today.model

import com.calrovia.alice.R

/**
 * Today modules. code is the card view type and the stored order value, valueName the server's
 * name. Exercise (steps), BodyActivity and Stand are the header rings and have no card.
 */
enum class TodayItem(
    val code: Int,
    val valueName: String,
    val layoutId: Int? = null,
    val nameRes: Int? = null,
    val iconId: Int? = null,
) {
    Exercise(1, "Exercise"),
    BodyActivity(2, "BodyActivity"),
    Stand(3, "Stand"),
    Calories(4, "Calories", R.layout.today_item_calories, R.string.title_calories, R.drawable.ic_calories),
    Heartrate(5, "Heartrate", R.layout.today_item_heartrate, R.string.title_heartrate, R.drawable.ic_heart_rate),
    Sleep(6, "Sleep", R.layout.today_item_sleep, R.string.title_sleep, R.drawable.ic_sleep),
    Sport(7, "Sport", R.layout.today_item_sport, R.string.str_exercise_total, R.drawable.ic_sport),
    BloodOxygen(8, "BloodOxygen", R.layout.today_item_bloodoxygen, R.string.title_blood_oxygen, R.drawable.ic_bloodoxygen),
    Temperature(9, "Temperature", R.layout.today_item_temperature, R.string.title_temp, R.drawable.ic_temperature),
}
