/*
 * Pairs optional statistics with a required list of records for Moshi JSON mapping.
 */
package com.calrovia.alice.business.sport.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SportWeekDTO(
    val sportStatisticsInfo: SportStatisticsDTO?,
    val exerciseRecordList: List<SportRecordDTO>
)
