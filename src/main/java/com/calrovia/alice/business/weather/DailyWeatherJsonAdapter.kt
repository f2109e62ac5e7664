/*
 * Converts DailyWeather to and from a JSON object with Moshi. fromJson walks the object's keys and
 * matches each against a fixed name table. It passes each value to one of three shared nullable
 * adapters (String, Int, Long) and then builds the object. toJson writes all twelve keys in a
 * fixed order through the same adapters. Absent keys and explicit JSON nulls both become null, and
 * unknown keys are skipped.
 */
package com.calrovia.alice.business.weather

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DailyWeatherJsonAdapter(moshi: Moshi) : JsonAdapter<DailyWeather>() {
    /**
     * selectName returns a key's position in this table, so this order must match the branch
     * indexes 0 to 11 in fromJson; reordering one without the other stores values in the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date", "humidity", "sunrise",
        "sunset", "tempMax", "tempMin", "updateTime", "uvIndex", "weatherIconCode", "weatherName",
        "windDir", "windSpeed")

    /**
     * One adapter serves all five String fields, although it is looked up under the name date.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "date")

    /**
     * Uses the boxed Integer type so a JSON null can come back as null; all six Int fields share
     * this adapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "humidity")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "updateTime")

    /**
     * A capacity of 34 is the exact length: 21 characters for "GeneratedJsonAdapter(", 12 for
     * "DailyWeather" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("DailyWeather").append(')') }

    override fun fromJson(reader: JsonReader): DailyWeather {
        // Every local starts as null, so a key missing from the input leaves that property null in
        // the result.
        var date: String? = null
        var humidity: Int? = null
        var sunrise: String? = null
        var sunset: String? = null
        var tempMax: Int? = null
        var tempMin: Int? = null
        var updateTime: Long? = null
        var uvIndex: Int? = null
        var weatherIconCode: Int? = null
        var weatherName: String? = null
        var windDir: String? = null
        var windSpeed: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value wins, because each branch just reassigns its
            // local.
            when (reader.selectName(options)) {
                0 -> date = nullableStringAdapter.fromJson(reader)
                1 -> humidity = nullableIntAdapter.fromJson(reader)
                2 -> sunrise = nullableStringAdapter.fromJson(reader)
                3 -> sunset = nullableStringAdapter.fromJson(reader)
                4 -> tempMax = nullableIntAdapter.fromJson(reader)
                5 -> tempMin = nullableIntAdapter.fromJson(reader)
                6 -> updateTime = nullableLongAdapter.fromJson(reader)
                7 -> uvIndex = nullableIntAdapter.fromJson(reader)
                8 -> weatherIconCode = nullableIntAdapter.fromJson(reader)
                9 -> weatherName = nullableStringAdapter.fromJson(reader)
                10 -> windDir = nullableStringAdapter.fromJson(reader)
                11 -> windSpeed = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also discards a nested object or array under the unknown key,
                    // which leaves the reader at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DailyWeather(
            date = date,
            humidity = humidity,
            sunrise = sunrise,
            sunset = sunset,
            tempMax = tempMax,
            tempMin = tempMin,
            updateTime = updateTime,
            uvIndex = uvIndex,
            weatherIconCode = weatherIconCode,
            weatherName = weatherName,
            windDir = windDir,
            windSpeed = windSpeed,
        )
    }

    override fun toJson(writer: JsonWriter, value_: DailyWeather?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All twelve names are written even when the value is null; whether null entries reach the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)
        writer.name("humidity")
        nullableIntAdapter.toJson(writer, value_.humidity)
        writer.name("sunrise")
        nullableStringAdapter.toJson(writer, value_.sunrise)
        writer.name("sunset")
        nullableStringAdapter.toJson(writer, value_.sunset)
        writer.name("tempMax")
        nullableIntAdapter.toJson(writer, value_.tempMax)
        writer.name("tempMin")
        nullableIntAdapter.toJson(writer, value_.tempMin)
        writer.name("updateTime")
        nullableLongAdapter.toJson(writer, value_.updateTime)
        writer.name("uvIndex")
        nullableIntAdapter.toJson(writer, value_.uvIndex)
        writer.name("weatherIconCode")
        nullableIntAdapter.toJson(writer, value_.weatherIconCode)
        writer.name("weatherName")
        nullableStringAdapter.toJson(writer, value_.weatherName)
        writer.name("windDir")
        nullableStringAdapter.toJson(writer, value_.windDir)
        writer.name("windSpeed")
        nullableIntAdapter.toJson(writer, value_.windSpeed)
        writer.endObject()
    }
}
