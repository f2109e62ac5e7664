package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

/**
 * None of the three properties has a default.
 */
@JsonClass(generateAdapter = true)
data class OneGetDialsIdReq(val userId: Long, val deviceId: String, val firmwareWatchFaceIds:MutableList<String>)
