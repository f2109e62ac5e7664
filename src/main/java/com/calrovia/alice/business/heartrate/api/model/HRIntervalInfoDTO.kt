package com.calrovia.alice.business.heartrate.api.model

import com.squareup.moshi.JsonClass

/**
 * Moshi locates HRIntervalInfoDTOJsonAdapter by this class name, so rename both together.
 */
@JsonClass(generateAdapter = true)
data class HRIntervalInfoDTO(
    val dailyMaxHeartRate: Int,
    val dailyMinHeartRate: Int,
    val measurementDate: Long
)
