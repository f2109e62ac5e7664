/*
 * Holds a device-user record from JSON; every field is nullable, so missing keys read as null.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceUser(
    val created: Long?,
    val deleted: Boolean?,
    val deviceId: String?,
    val id: String?,
    val updated: Long?,
    val userId: Int?,
    val userNo: Int?,
)
