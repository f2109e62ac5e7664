/*
 * Wraps a list of DeviceVersionInfo under one devices key, for Moshi.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceVersionUpload(
    val devices: List<DeviceVersionInfo>
)
