/*
 * One heart-rate reading with its time string; all three fields are required and non-null.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SleepHeartRatePeriod(
    val heartRateVal: Int,
    val isAbnormal: Boolean,
    val time: String
)
