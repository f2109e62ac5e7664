/*
 * One day's exercise entry for Moshi; reachGoal and exerciseDuration have defaults, date has none.
 */
package com.calrovia.alice.business.exercise.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DayExerciseListDTO(
    //当日是否达成了运动时间目标
    val reachGoal: Boolean = false,
    //运动时间
    val exerciseDuration: Float = 0f,
    val date: String
)
