/*
 * Blood-oxygen payload where each field is nullable, so missing or null JSON keys decode to null.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SleepOxygenDTO(
    val bloodOxygenList: List<SleepOxygenPoint>?,
    val totalMaxVal: Int?,
    val totalMinVal: Int?
)
