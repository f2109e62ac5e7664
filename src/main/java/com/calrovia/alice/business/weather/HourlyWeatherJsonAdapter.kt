/*
 * Converts HourlyWeather to and from a JSON object with Moshi. fromJson matches each key against a
 * seven-name table, reads the value with a shared Long, Int or String adapter and then builds the
 * object. Missing keys and JSON nulls both yield null, and unknown keys are skipped. toJson writes
 * the seven keys back in the same order.
 */
package com.calrovia.alice.business.weather

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HourlyWeatherJsonAdapter(moshi: Moshi) : JsonAdapter<HourlyWeather>() {
    /**
     * The positions here are the indexes that the when in fromJson switches on, so adding or
     * reordering names means updating those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fxTime", "humidity", "temp",
        "weatherIconCode", "weatherName", "windDir", "windSpeed")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "fxTime")

    /**
     * One boxed Integer adapter is shared by humidity, temp, weatherIconCode and windSpeed.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "humidity")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "weatherName")

    /**
     * A capacity of 35 is 21 for "GeneratedJsonAdapter(", 13 for "HourlyWeather" and 1 for ")".
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("HourlyWeather").append(')') }

    override fun fromJson(reader: JsonReader): HourlyWeather {
        // Nulls here double as "not seen", so the result cannot tell an absent key from an
        // explicit null.
        var fxTime: Long? = null
        var humidity: Int? = null
        var temp: Int? = null
        var weatherIconCode: Int? = null
        var weatherName: String? = null
        var windDir: String? = null
        var windSpeed: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fxTime = nullableLongAdapter.fromJson(reader)
                1 -> humidity = nullableIntAdapter.fromJson(reader)
                2 -> temp = nullableIntAdapter.fromJson(reader)
                3 -> weatherIconCode = nullableIntAdapter.fromJson(reader)
                4 -> weatherName = nullableStringAdapter.fromJson(reader)
                5 -> windDir = nullableStringAdapter.fromJson(reader)
                6 -> windSpeed = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps fields that are not in the table
                    // from stopping the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return HourlyWeather(
            fxTime = fxTime,
            humidity = humidity,
            temp = temp,
            weatherIconCode = weatherIconCode,
            weatherName = weatherName,
            windDir = windDir,
            windSpeed = windSpeed,
        )
    }

    override fun toJson(writer: JsonWriter, value_: HourlyWeather?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are still handed to the writer under their name; the writer's
        // serializeNulls setting decides whether they appear.
        writer.beginObject()
        writer.name("fxTime")
        nullableLongAdapter.toJson(writer, value_.fxTime)
        writer.name("humidity")
        nullableIntAdapter.toJson(writer, value_.humidity)
        writer.name("temp")
        nullableIntAdapter.toJson(writer, value_.temp)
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
