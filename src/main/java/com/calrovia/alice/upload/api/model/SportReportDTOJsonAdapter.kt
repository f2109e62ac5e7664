/*
 * Converts SportReportDTO to and from a JSON object with one Moshi adapter per value type, each
 * shared by every field of that type. Reading matches each name against the options table, whose
 * positions drive the when branches, and holds each value in a local. The DTO is built only after
 * the object closes. Only id is required; the other fields may be absent or null, and unknown
 * names are skipped. Writing emits all twenty-one names in a fixed order.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.upload.enums.ExerciseType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * description: SportReportDTO 的 JsonAdapter
 */
class SportReportDTOJsonAdapter(moshi: Moshi) : JsonAdapter<SportReportDTO>() {
    /**
     * Each name's position is the number that selectName returns and that fromJson's when branches
     * match on, so "id" is 0 and "requestTime" is 20; inserting or reordering a name here without
     * renumbering those branches would send values into the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id", "userId", "deviceId", "startTime", "endTime", "exerciseType", "step",
            "distance", "calories", "exerciseTime", "avgHeartRate", "maxHeartRate", "avgPace",
            "avgSpeed", "bestSpeed", "avgStepRate", "avgStepFrequency", "maxStepRate", "dataSource", "dataType", "requestTime"
        )

    /**
     * Only id uses this adapter, and fromJson rejects both a JSON null and a missing id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Shared by userId, startTime, endTime and requestTime; requesting the boxed Long class makes
     * Moshi return a null-safe adapter, so a JSON null reads as null instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "userId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "deviceId")

    private val nullableExerciseTypeAdapter: JsonAdapter<ExerciseType?> =
        moshi.adapter(ExerciseType::class.java, emptySet(), "exerciseType")

    /**
     * Serves all eleven Int fields, from step through dataType.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "step")

    /**
     * Also reads avgSpeed and bestSpeed.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "calories")

    /**
     * Each local starts as null, so a name absent from the JSON leaves that field null in the
     * result; a name that appears twice keeps its later value, because each branch simply
     * reassigns its local.
     */
    override fun fromJson(reader: JsonReader): SportReportDTO {
        reader.beginObject()
        var id: String? = null
        var userId: Long? = null
        var deviceId: String? = null
        var startTime: Long? = null
        var endTime: Long? = null
        var exerciseType: ExerciseType? = null
        var step: Int? = null
        var distance: Int? = null
        var calories: Float? = null
        var exerciseTime: Int? = null
        var avgHeartRate: Int? = null
        var maxHeartRate: Int? = null
        var avgPace: Int? = null
        var avgSpeed: Float? = null
        var bestSpeed: Float? = null
        var avgStepRate: Int? = null
        var avgStepFrequency: Int? = null
        var maxStepRate: Int? = null
        var dataSource: Int? = null
        var dataType: Int? = null
        var requestTime: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for id fails here at once, while an id that never appears is caught
                // only after the loop, when the DTO is built.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> userId = nullableLongAdapter.fromJson(reader)
                2 -> deviceId = nullableStringAdapter.fromJson(reader)
                3 -> startTime = nullableLongAdapter.fromJson(reader)
                4 -> endTime = nullableLongAdapter.fromJson(reader)
                5 -> exerciseType = nullableExerciseTypeAdapter.fromJson(reader)
                6 -> step = nullableIntAdapter.fromJson(reader)
                7 -> distance = nullableIntAdapter.fromJson(reader)
                8 -> calories = nullableFloatAdapter.fromJson(reader)
                9 -> exerciseTime = nullableIntAdapter.fromJson(reader)
                10 -> avgHeartRate = nullableIntAdapter.fromJson(reader)
                11 -> maxHeartRate = nullableIntAdapter.fromJson(reader)
                12 -> avgPace = nullableIntAdapter.fromJson(reader)
                13 -> avgSpeed = nullableFloatAdapter.fromJson(reader)
                14 -> bestSpeed = nullableFloatAdapter.fromJson(reader)
                15 -> avgStepRate = nullableIntAdapter.fromJson(reader)
                16 -> avgStepFrequency = nullableIntAdapter.fromJson(reader)
                17 -> maxStepRate = nullableIntAdapter.fromJson(reader)
                18 -> dataSource = nullableIntAdapter.fromJson(reader)
                19 -> dataType = nullableIntAdapter.fromJson(reader)
                20 -> requestTime = nullableLongAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consuming the closing brace before building the DTO leaves the reader positioned for
        // whatever follows this object in an enclosing array or object.
        reader.endObject()
        return SportReportDTO(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            userId = userId,
            deviceId = deviceId,
            startTime = startTime,
            endTime = endTime,
            exerciseType = exerciseType,
            step = step,
            distance = distance,
            calories = calories,
            exerciseTime = exerciseTime,
            avgHeartRate = avgHeartRate,
            maxHeartRate = maxHeartRate,
            avgPace = avgPace,
            avgSpeed = avgSpeed,
            bestSpeed = bestSpeed,
            avgStepRate = avgStepRate,
            avgStepFrequency = avgStepFrequency,
            maxStepRate = maxStepRate,
            dataSource = dataSource,
            dataType = dataType,
            requestTime = requestTime
        )
    }
    /**
     * A null value itself is refused, and wrapping the adapter with nullSafe is the way to write
     * JSON null instead. Null fields go through the nullable adapters, which emit a null value,
     * and under Moshi's default of not serializing nulls that drops the pending name too, so such
     * fields are left out of the output.
     */
    override fun toJson(writer: JsonWriter, value: SportReportDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("userId")
        nullableLongAdapter.toJson(writer, value.userId)
        writer.name("deviceId")
        nullableStringAdapter.toJson(writer, value.deviceId)
        writer.name("startTime")
        nullableLongAdapter.toJson(writer, value.startTime)
        writer.name("endTime")
        nullableLongAdapter.toJson(writer, value.endTime)
        writer.name("exerciseType")
        nullableExerciseTypeAdapter.toJson(writer, value.exerciseType)
        writer.name("step")
        nullableIntAdapter.toJson(writer, value.step)
        writer.name("distance")
        nullableIntAdapter.toJson(writer, value.distance)
        writer.name("calories")
        nullableFloatAdapter.toJson(writer, value.calories)
        writer.name("exerciseTime")
        nullableIntAdapter.toJson(writer, value.exerciseTime)
        writer.name("avgHeartRate")
        nullableIntAdapter.toJson(writer, value.avgHeartRate)
        writer.name("maxHeartRate")
        nullableIntAdapter.toJson(writer, value.maxHeartRate)
        writer.name("avgPace")
        nullableIntAdapter.toJson(writer, value.avgPace)
        writer.name("avgSpeed")
        nullableFloatAdapter.toJson(writer, value.avgSpeed)
        writer.name("bestSpeed")
        nullableFloatAdapter.toJson(writer, value.bestSpeed)
        writer.name("avgStepRate")
        nullableIntAdapter.toJson(writer, value.avgStepRate)
        writer.name("avgStepFrequency")
        nullableIntAdapter.toJson(writer, value.avgStepFrequency)
        writer.name("maxStepRate")
        nullableIntAdapter.toJson(writer, value.maxStepRate)
        writer.name("dataSource")
        nullableIntAdapter.toJson(writer, value.dataSource)
        writer.name("dataType")
        nullableIntAdapter.toJson(writer, value.dataType)
        writer.name("requestTime")
        nullableLongAdapter.toJson(writer, value.requestTime)
        writer.endObject()
    }

    /**
     * The capacity 36 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 14 for "SportReportDTO" and 1 for the closing parenthesis.
     */
    override fun toString(): String {
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("SportReportDTO").append(')')
        }
    }
}
