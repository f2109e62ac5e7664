/*
 * Pairs a nullable statistics object with a nullable list of week objects for generated Moshi
 * conversion.
 */
package com.calrovia.alice.business.sport.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SportMonthDTO(val sportStatisticsInfo: SportStatisticsDTO?, val weekSportsInfoList: List<SportWeekDTO>?)
