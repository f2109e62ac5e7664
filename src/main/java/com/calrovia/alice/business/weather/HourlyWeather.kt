/*
 * Holds one hourly weather entry; all seven properties are nullable and may be absent after
 * parsing.
 */
package com.calrovia.alice.business.weather

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HourlyWeather(
    val fxTime: Long?,
    val humidity: Int?,
    val temp: Int?,
    val weatherIconCode: Int?,
    val weatherName: String?,
    val windDir: String?,
    val windSpeed: Int?
)
