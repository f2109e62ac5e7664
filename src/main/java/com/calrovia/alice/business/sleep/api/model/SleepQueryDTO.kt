/*
 * Request body carrying a time range and a merge flag that defaults to true.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SleepQueryDTO(
    val startTime: Long,
    val endTime: Long,
    val merge: Boolean? = true
)
