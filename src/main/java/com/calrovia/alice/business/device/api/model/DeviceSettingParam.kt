/*
 * Request body for a device setting: settingClass and content are required, deviceId is optional.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceSettingParam(
    val settingClass: String,
    val content: String,
    val deviceId: String?
)
