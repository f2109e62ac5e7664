/*
 * Converts WeatherForecastDTO to and from a JSON object through Moshi. The constructor gets one
 * delegate adapter per value type from the given Moshi instance. fromJson sends each recognized
 * key to its delegate and builds the DTO when the object ends, while toJson writes all eight keys
 * in a fixed order.
 */
package com.calrovia.alice.business.weather

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class WeatherForecastDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WeatherForecastDTO>() {
  /**
   * The position of each name here is the index selectName returns, so this order must match the
   * when branches in fromJson; the entries are JSON keys, not property names.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("airQuality", "aqi", "temp",
      "updateTime", "cityName", "locationName", "weatherList", "hourlyWeatherList")

  /**
   * This adapter serves all three String fields, and the Int adapter below serves both aqi and
   * temp.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "airQuality")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "aqi")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "updateTime")

  private val nullableMutableListOfNullableDailyWeatherAdapter: JsonAdapter<List<DailyWeather>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DailyWeather::class.java),
      emptySet(), "dayArray")

  private val nullableMutableListOfNullableHourlyWeatherAdapter: JsonAdapter<List<HourlyWeather>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, HourlyWeather::class.java),
      emptySet(), "hourlyArray")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("WeatherForecastDTO").append(')') }

  /**
   * Every local starts as null, so a key that is missing or given as JSON null leaves that
   * property null, and a repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): WeatherForecastDTO {
    var airQuality: String? = null
    var aqi: Int? = null
    var temp: Int? = null
    var updateTime: Long? = null
    var cityName: String? = null
    var locationName: String? = null
    var dayArray: List<DailyWeather>? = null
    var hourlyArray: List<HourlyWeather>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> airQuality = nullableStringAdapter.fromJson(reader)
        1 -> aqi = nullableIntAdapter.fromJson(reader)
        2 -> temp = nullableIntAdapter.fromJson(reader)
        3 -> updateTime = nullableLongAdapter.fromJson(reader)
        4 -> cityName = nullableStringAdapter.fromJson(reader)
        5 -> locationName = nullableStringAdapter.fromJson(reader)
        6 -> dayArray = nullableMutableListOfNullableDailyWeatherAdapter.fromJson(reader)
        7 -> hourlyArray = nullableMutableListOfNullableHourlyWeatherAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WeatherForecastDTO(
        airQuality = airQuality,
        aqi = aqi,
        temp = temp,
        updateTime = updateTime,
        cityName = cityName,
        locationName = locationName,
        dayArray = dayArray,
        hourlyArray = hourlyArray,
    )
  }

  /**
   * Every key is written even when its value is null; whether such names appear in the output
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: WeatherForecastDTO?) {
    // A null DTO is rejected here instead of being written as JSON null; wrapping the adapter with
    // nullSafe handles null before this point.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("airQuality")
    nullableStringAdapter.toJson(writer, value.airQuality)
    writer.name("aqi")
    nullableIntAdapter.toJson(writer, value.aqi)
    writer.name("temp")
    nullableIntAdapter.toJson(writer, value.temp)
    writer.name("updateTime")
    nullableLongAdapter.toJson(writer, value.updateTime)
    writer.name("cityName")
    nullableStringAdapter.toJson(writer, value.cityName)
    writer.name("locationName")
    nullableStringAdapter.toJson(writer, value.locationName)
    // Properties are written under their JSON keys, so dayArray goes out as weatherList and reads
    // back through index 6 in fromJson.
    writer.name("weatherList")
    nullableMutableListOfNullableDailyWeatherAdapter.toJson(writer, value.dayArray)
    writer.name("hourlyWeatherList")
    nullableMutableListOfNullableHourlyWeatherAdapter.toJson(writer, value.hourlyArray)
    writer.endObject()
  }
}
