/*
 * One SpO2 reading: required start time, optional maximum and minimum.
 */
package com.calrovia.alice.upload.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BloodOxygenDTO(val startTime: Long, val spo2Max: Int?, val spo2Min: Int?)
