/*
 * One blood-oxygen interval: start and end strings, max and min values, and an integer type; all
 * fields are required.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SleepOxygenPoint(
    val startTime: String,
    val endTime: String,
    val maxVal: Int,
    val minVal: Int,
    val type: Int
)
