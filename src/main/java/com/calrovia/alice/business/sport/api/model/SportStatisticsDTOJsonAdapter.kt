/*
 * Converts SportStatisticsDTO to and from a JSON object with five optional fields, passing each
 * value to a boxed Float, Int or Long adapter that is fetched from the Moshi instance once, at
 * construction. Reading matches each name against a prebuilt option list by index, keeps the last
 * value seen per field, and builds the DTO with null for anything absent. Writing emits all five
 * names in a fixed order, whatever their values.
 */
package com.calrovia.alice.business.sport.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SportStatisticsDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SportStatisticsDTO>() {
    /**
     * The index of each name here must match the when branches in fromJson, with 0 for calories
     * through 4 for startDate; reordering this list without changing those branches puts values
     * into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("calories", "exerciseCount",
            "exerciseTime", "endDate", "startDate")

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "calories")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "exerciseCount")

    /**
     * This one Long adapter is shared by three fields: exerciseTime, endDate and startDate.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "exerciseTime")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SportStatisticsDTO").append(')') }

    override fun fromJson(reader: JsonReader): SportStatisticsDTO {
        reader.beginObject()
        var calories: Float? = null
        var exerciseCount: Int? = null
        var exerciseTime: Long? = null
        var endDate: Long? = null
        var startDate: Long? = null
        while (reader.hasNext()) {
            // selectName returns the position of the name in options, or -1 when the name is not
            // listed.
            when (reader.selectName(this.options)) {
                // A JSON null leaves the field null, and a key repeated in the same object
                // overwrites the earlier value.
                0 -> calories = this.nullableFloatAdapter.fromJson(reader)
                1 -> exerciseCount = this.nullableIntAdapter.fromJson(reader)
                2 -> exerciseTime = this.nullableLongAdapter.fromJson(reader)
                3 -> endDate = this.nullableLongAdapter.fromJson(reader)
                4 -> startDate = this.nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its whole value, nested objects and arrays
                    // included, lets unknown keys pass without failing the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SportStatisticsDTO(
            calories = calories,
            exerciseCount = exerciseCount,
            exerciseTime = exerciseTime,
            endDate = endDate,
            startDate = startDate
        )
    }

    override fun toJson(writer: JsonWriter, value_: SportStatisticsDTO?) {
        // A null DTO is rejected instead of being written as JSON null, so callers that may hold
        // null must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("calories")
        // Null fields still go through the nullable adapters, so whether a null key is written
        // depends on how the writer handles nulls.
        this.nullableFloatAdapter.toJson(writer, value_.calories)
        writer.name("exerciseCount")
        this.nullableIntAdapter.toJson(writer, value_.exerciseCount)
        writer.name("exerciseTime")
        this.nullableLongAdapter.toJson(writer, value_.exerciseTime)
        writer.name("endDate")
        this.nullableLongAdapter.toJson(writer, value_.endDate)
        writer.name("startDate")
        this.nullableLongAdapter.toJson(writer, value_.startDate)
        writer.endObject()
    }
}
