/*
 * One temperature record with optional highTemp, lowTemp, temp and a Long date, all defaulting to
 * null.
 */
package com.calrovia.alice.business.temperature.api.model

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ALlTempDetailBean(
    val highTemp: Float? = null,
    val lowTemp: Float? = null,
    val date: Long? = null,
    val temp: Float? = null
) : Serializable
