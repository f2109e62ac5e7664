/*
 * Holds a user ID, a device ID and a list of watch-face IDs, serialized by a generated Moshi
 * adapter.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SixGetDialsIdReq(
        val userId: Long,
        val deviceId: String,
        val watchFaceIds: List<String>
)
