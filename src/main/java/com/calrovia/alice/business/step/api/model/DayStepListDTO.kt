/*
 * Holds one entry's step count, goal and measurement date as mapped from JSON by Moshi.
 */
package com.calrovia.alice.business.step.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DayStepListDTO(
    val step: Float,
    val goal: Int,
    val measurementDate: Long
)
