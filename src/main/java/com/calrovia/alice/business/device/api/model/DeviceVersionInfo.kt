package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonClass

/**
 * Firmware versions a device reported, keyed by its server device id.
 */
@JsonClass(generateAdapter = true)
data class DeviceVersionInfo(
    val id: String,
    val softwareVersion: String,
    val hardwareVersion: String
)
