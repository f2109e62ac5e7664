/*
 * A nullable JSON record pairing a deviceId and userId with integer id and isActive values.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceUserExt(
    val deviceId: String?,
    val id: Int?,
    val isActive: Int?,
    val userId: Int?,
)
