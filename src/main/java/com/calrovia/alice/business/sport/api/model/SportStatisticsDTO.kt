/*
 * Carries nullable calories, exercise count, exercise time, start date and end date, all mapped
 * from JSON by Moshi.
 */
package com.calrovia.alice.business.sport.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SportStatisticsDTO(
    val calories: Float?,
    val exerciseCount: Int?,
    val exerciseTime: Long?,
    val endDate: Long?,
    val startDate: Long?
)
