/*
 * Firmware upgrade details read from JSON; only softwareVersion is required, and every other field
 * may be missing or null.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceUpgradeInfo(
    val name: String?,
    val size: String?,
    val md5: String?,
    val softwareVersion: String,
    val fileUrl: String?,
    val describe: String?,
    val model: String?,
    val hardwareVersion: String?,
)
