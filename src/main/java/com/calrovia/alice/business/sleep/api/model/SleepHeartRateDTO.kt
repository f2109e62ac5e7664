/*
 * Sleep heart-rate payload where every field is nullable, so missing or null JSON keys decode to
 * null instead of failing.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SleepHeartRateDTO(
    val heartRateList: List<SleepHeartRatePeriod>?,
    val standardHeartRate: Int?,
    val standardHeartRateChg: Int?,
    val silentHeartRate: Int?,
    val silentHeartRateChg: Int?,
    val haveRisk: Boolean?
)
