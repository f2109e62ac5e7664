/*
 * Holds one day of weather data for Moshi to read from and write to JSON. Every property is
 * nullable, so any of them may be absent.
 */
package com.calrovia.alice.business.weather

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DailyWeather(
    val date: String?,
    val humidity: Int?,
    val sunrise: String?,
    val sunset: String?,
    val tempMax: Int?,
    val tempMin: Int?,
    val updateTime: Long?,
    val uvIndex: Int?,
    val weatherIconCode: Int?,
    val weatherName: String?,
    val windDir: String?,
    val windSpeed: Int?
)
