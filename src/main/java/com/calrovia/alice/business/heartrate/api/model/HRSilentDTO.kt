/*
 * Carries silent heart-rate readings, a level code with its text, and labels. Every property is
 * nullable and defaults to null, so the JSON may leave out any of them.
 */
package com.calrovia.alice.business.heartrate.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HRSilentDTO(
    val silentHeartRate: Int? = null,
    val avgSilentHeartRate: Int? = null,
    val silentHeartRates: List<Int>? = null,
    val levelCode: Int? = null,
    val levelContent: String? = null,
    val label: String? = null,
    val text: String? = null,
    val analysisText: String? = null,
)
