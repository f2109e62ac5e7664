/*
 * Models the today payload as four lists with nullable elements, each defaulting to empty so that
 * a key missing from the JSON leaves an empty list when its generated adapter parses it.
 */
package com.calrovia.alice.business.today.api.model

import com.calrovia.alice.business.today.model.TodayItem
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TodayDataDTO(
    var allOrderList: MutableList<TodayItem?> = mutableListOf(),
    var dataModules: MutableList<TodaySummaryModel?> = mutableListOf(),
    var selectOrderList: MutableList<TodayItem?> = mutableListOf(),
    var unSelectOrderList: MutableList<TodayItem?> = mutableListOf()
)
