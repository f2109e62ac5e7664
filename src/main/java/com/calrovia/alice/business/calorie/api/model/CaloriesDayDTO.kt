/*
 * Moshi-serialized calorie summary in which only caloriesArray must be present and non-null.
 */
package com.calrovia.alice.business.calorie.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CaloriesDayDTO(
    val avgCalories: Float?,
    val belongDay: Long?,
    val caloriesArray: MutableList<Float>,
    val deviceId: String?,
    val totalCalories: Float?,
    val userId: Int?
)
