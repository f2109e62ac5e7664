/*
 * Response body for both calorie queries, with every property defaulting to null. Day and week
 * summaries reuse CaloriesDayDTO, and exercise and non-exercise entries share CaloriesExerciseDTO.
 * The hourly, goal and weekly-goal fields are left untyped as Any.
 */
package com.calrovia.alice.business.calorie.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CaloriesDetailDTO(
    /**
     * 日卡路里详情
     */
    val dayCaloriesInfo: CaloriesDayDTO? = null,
    /**
     * 周卡路里详情
     */
    val weekCaloriesInfo: CaloriesDayDTO? = null,
    /**
     * 运动卡路里详情
     */
    var exerciseInfoList: MutableList<CaloriesExerciseDTO>? = null,
    /**
     * 运动以外卡路里详情
     */
    val activityInfoList: MutableList<CaloriesExerciseDTO>? = null,
    /**
     * 日卡路里每小时详情
     */
    val hourActivityInfoList: Any? = null,
    /**
     * 目标
     */
    val goal: Any? = null,
    /**
     * 周目标
     */
    val goalArray: Any? = null
)
