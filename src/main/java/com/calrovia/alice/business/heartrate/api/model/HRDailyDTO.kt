/*
 * Carries a list of heart-rate integers plus a daily maximum and minimum.
 */
package com.calrovia.alice.business.heartrate.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HRDailyDTO(
    val dailyHeartRateList: MutableList<Int>,
    val dailyMaxHeartRate: Int,
    val dailyMinHeartRate: Int
)
