package com.calrovia.alice.business.heartrate.api.model

import com.squareup.moshi.JsonClass

/**
 * One heart-rate zone, bounds in bpm (both inclusive).
 */
@JsonClass(generateAdapter = true)
data class HeartRateRange(var min: Int, var max: Int)
