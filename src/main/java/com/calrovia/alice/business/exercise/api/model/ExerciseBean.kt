/*
 * Today's exercise summary with period totals and per-day entries; every field is nullable and
 * defaults to null, so any subset of keys decodes.
 */
package com.calrovia.alice.business.exercise.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExerciseBean(
    //    今日运动时间
    val exerciseDuration: Int? = null,
    //    今日是否达成聚合值目标
    val reachGoal: Boolean? = null,
    //    日聚合值目标
    val exerciseGoal: Int? = null,
    //    运动时间列表
    var exerciseList: MutableList<Float>? = null,

    //平均运动时间
    val avgExerciseDuration: Int? = null,
    //达成目标天数（天）
    val reachGoalDays: Int? = null,
    //运动总时长
    val totalExerciseDuration: Int? = null,

    val exerciseDayList: MutableList<DayExerciseListDTO>? = null,
)
