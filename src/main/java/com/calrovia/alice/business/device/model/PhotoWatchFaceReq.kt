/*
 * Request body holding a device id, a slot index and optional dial JSON.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhotoWatchFaceReq(
    val deviceId: String,
    val slotIndex: Int,
    val dialJsonData: String? = null,
)
