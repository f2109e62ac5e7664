package com.calrovia.alice.business.today.api.model

import com.squareup.moshi.JsonClass

/**
 * The today data comes as a JSON object nested under a second data key.
 */
@JsonClass(generateAdapter = true)
data class TodayDataJson(
    val data: TodayDataDTO
)
