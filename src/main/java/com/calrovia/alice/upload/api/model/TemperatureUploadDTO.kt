package com.calrovia.alice.upload.api.model

import com.calrovia.alice.upload.enums.TemperatureType
import com.squareup.moshi.JsonClass

/**
 * 上传体温参数
 *
 */
@JsonClass(generateAdapter = true)
data class TemperatureUploadDTO(
    val deviceId: String,
    var type: TemperatureType = TemperatureType.Body,
    val list: MutableList<TemperatureDTO> = mutableListOf(),
)
