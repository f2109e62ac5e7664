/*
 * Groups one device's details with its lists of settings, user extensions and users, and no
 * property has a default.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceBindResult(
    val device: DeviceDetail,
    val deviceSettings: List<DeviceSetting>,
    val deviceUserExts: List<DeviceUserExt>,
    val deviceUsers: List<DeviceUser>
)
