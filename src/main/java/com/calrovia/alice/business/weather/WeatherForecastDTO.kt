/*
 * Holds one parsed weather forecast, with every field nullable; the day and hourly lists are read
 * from the JSON keys weatherList and hourlyWeatherList.
 */
package com.calrovia.alice.business.weather

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WeatherForecastDTO(
    val airQuality: String?,
    val aqi: Int?,
    val temp: Int?,
    val updateTime: Long?,
    var cityName: String?,
    val locationName: String?,
    @Json(name = "weatherList")
    val dayArray: List<DailyWeather>?,
    @Json(name = "hourlyWeatherList")
    val hourlyArray: List<HourlyWeather>?,
)
