/*
 * Groups daily and silent heart-rate summaries, interval lists, max and min values, and a start
 * and end range. All fields are nullable with null defaults, so Moshi accepts partial objects.
 */
package com.calrovia.alice.business.heartrate.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HeartRateDTO(
    val dailyHeartRateInfo: HRDailyDTO? = null,
    val silentHeartRateInfo: HRSilentDTO? = null,
    val heartRateIntervals: List<HRIntervalDTO>? = null,
    val dailyHeartRateInfos: List<HRIntervalInfoDTO>? = null,
    val maxHeartRate: Int? = null,
    val minHeartRate: Int? = null,
    val startDate: Long? = null,
    val endDate: Long? = null,
)
