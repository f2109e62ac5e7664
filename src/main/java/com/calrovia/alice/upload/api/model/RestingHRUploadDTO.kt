/*
 * Holds a resting heart-rate sample (device id, heart rate and measurement date) and compares,
 * hashes and prints it by all three fields.
 */
package com.calrovia.alice.upload.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RestingHRUploadDTO (
    val deviceId: String,
    silentHeartRate : Int,
    val measurementDate: Long
) {
    /**
     * The value is copied from the constructor parameter, so outside code can read silentHeartRate
     * but only this class can change it.
     */
    var silentHeartRate: Int = silentHeartRate
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RestingHRUploadDTO) return false

        if (deviceId != other.deviceId) return false
        if (silentHeartRate != other.silentHeartRate) return false
        if (measurementDate != other.measurementDate) return false

        return true
    }

    /**
     * Combines the three fields with multiplier 31 over the same fields equals compares.
     */
    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        result = 31 * result + silentHeartRate
        result = 31 * result + measurementDate.hashCode()
        return result
    }

    override fun toString(): String {
        return "RestingHRUploadDTO(deviceId=$deviceId, silentHeartRate=$silentHeartRate, measurementDate=$measurementDate)"
    }
}
