package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

/**
 * Moshi Json parse
 */
@JsonClass(generateAdapter = true)
data class DialsReq(
    val index: Int? = null,
    val deviceModel: String? = null,
    val dialFirmwareType: Int? = null
)
