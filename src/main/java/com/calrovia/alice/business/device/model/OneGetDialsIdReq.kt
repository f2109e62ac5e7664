package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

/**
 * None of the three properties has a default. firmwareWatchFaceIds takes a list of any element
 * type.
 */
@JsonClass(generateAdapter = true)
data class OneGetDialsIdReq(val userId: Long, val deviceId: String, val firmwareWatchFaceIds:List<*>)
