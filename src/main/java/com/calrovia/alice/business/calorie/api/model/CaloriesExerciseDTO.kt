/*
 * Holds one exercise's calories, type and percent; every field may be null.
 */
package com.calrovia.alice.business.calorie.api.model

import com.calrovia.alice.upload.enums.ExerciseType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CaloriesExerciseDTO(
    val calories: Float?,
    val exerciseType: ExerciseType?,
    val percent: Float?,
)
