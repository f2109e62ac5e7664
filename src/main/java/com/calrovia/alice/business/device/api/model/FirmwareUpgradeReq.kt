package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonClass

/**
 * This class is used to request the information of the device upgrade
 */
@JsonClass(generateAdapter = true)
data class FirmwareUpgradeReq(
    val deviceId: String? = null,

    val model: String? = null,

    /**
     * hardware version of the device
     */
    val hardwareVersion: String? = null,

    /**
     * software/firmware version of the device
     */
    val softwareVersion: String? = null,
)
