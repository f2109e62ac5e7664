/*
 * Holds one device setting record exchanged as JSON; every field is nullable, so a missing or null
 * key stays null.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceSetting(
    val clientId: String?,
    val content: String?,
    val created: Long?,
    val deleted: Boolean?,
    val deviceId: String?,
    val id: String?,
    val settingClass: String?,
    val settingTime: Long?,
    val updated: Long?,
)
