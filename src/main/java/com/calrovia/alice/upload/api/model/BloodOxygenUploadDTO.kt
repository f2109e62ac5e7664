/*
 * Upload body: one device id with its readings, empty list by default.
 */
package com.calrovia.alice.upload.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BloodOxygenUploadDTO(
  val deviceId: String,
  val uploadDataList: MutableList<BloodOxygenDTO> = mutableListOf()
)
