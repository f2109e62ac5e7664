package com.calrovia.alice.business.sport.api.model

import com.squareup.moshi.JsonClass

/**
 * With List<Any>, the week entries stay untyped maps, lists, strings or numbers.
 */
@JsonClass(generateAdapter = true)
data class SportMonthDTO(val sportStatisticsInfo: SportStatisticsDTO?, val weekSportsInfoList: List<Any>?)
