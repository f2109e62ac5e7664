/*
 * Four mutable zero-defaulted fields, two Float and two Long, serialised by a generated adapter.
 */
package com.calrovia.alice.business.temperature.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TempChartDTO(
    var minTemp: Float = 0f,
    var maxTemp: Float = 0f,
    var startTime: Long = 0,
    var endTime: Long = 0
)
