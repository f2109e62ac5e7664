/*
 * A Moshi-serializable pair of a device id and a user id, both of them required.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChangeActiveDeviceParam(
    val deviceId: String,
    val userId: Long,
)
