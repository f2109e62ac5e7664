/*
 * Holds one heart-rate upload (device id, a count, the rates as one string and a measurement
 * date), with equality, hashing and toString over all four fields.
 */
package com.calrovia.alice.upload.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class HRUploadDTO (
  val deviceId: String,
  var quantityOfHeartRate : Int,
  var heartRates: String,
  var measurementDate: Long
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is HRUploadDTO) return false
    if (deviceId != other.deviceId) return false
    if (quantityOfHeartRate != other.quantityOfHeartRate) return false
    if (heartRates != other.heartRates) return false
    return measurementDate == other.measurementDate
  }

  /**
   * Folds the fields with multiplier 31 and adds the Int count directly, so objects that are equal
   * under equals get equal hashes.
   */
  override fun hashCode(): Int {
    var result = deviceId.hashCode()
    result = 31 * result + quantityOfHeartRate
    result = 31 * result + heartRates.hashCode()
    result = 31 * result + measurementDate.hashCode()
    return result
  }

  override fun toString(): String {
    return "HRUploadDTO(deviceId=$deviceId, quantityOfHeartRate=$quantityOfHeartRate, heartRates=$heartRates, measurementDate=$measurementDate)"
  }
}
