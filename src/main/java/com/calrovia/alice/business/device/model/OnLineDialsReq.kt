/*
 * Request with userId and deviceId, both required when Moshi reads it from JSON.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OnLineDialsReq(val userId: Long, val deviceId: String)
