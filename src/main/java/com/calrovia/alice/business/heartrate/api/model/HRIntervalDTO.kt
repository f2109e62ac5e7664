/*
 * Holds one interval as four required integers: end, start, type, value.
 */
package com.calrovia.alice.business.heartrate.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HRIntervalDTO(
    val end: Int,
    val start: Int,
    val type: Int,
    val value: Int
)
