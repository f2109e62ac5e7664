/*
 * Converts ExerciseInfo objects to and from JSON objects with Moshi. The constructor gets one
 * delegate adapter per value type from the Moshi instance. fromJson matches each key against
 * options and dispatches by index to a delegate, collecting values in nullable locals before
 * building the object. Only id and step are required, and every other property may stay null.
 * toJson writes all fifteen keys in one fixed order through the same delegates.
 */
package com.calrovia.alice.business.sport.api.model

import com.calrovia.alice.upload.enums.ExerciseType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ExerciseInfoJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ExerciseInfo>() {
    /**
     * selectName returns a position in this list, and the when branches in fromJson depend on that
     * position (for example, "exerciseType" is 10), so adding or reordering a key means updating
     * both places.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of("avgHeartRate",
            "avgPace", "avgSpeed", "avgStepRate", "bestSpeed", "calories", "deviceId", "distance",
            "endTime", "exerciseTime", "exerciseType", "id", "maxHeartRate", "startTime", "step")

    /**
     * Shared by avgHeartRate, avgPace, avgStepRate and maxHeartRate, because all four are nullable
     * Int.
     */
    @JvmField
    val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "avgHeartRate")

    /**
     * Shared by avgSpeed, bestSpeed and calories.
     */
    @JvmField
    val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "avgSpeed")

    @JvmField
    val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "deviceId")

    @JvmField
    val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "distance")

    /**
     * Shared by endTime, exerciseTime and startTime.
     */
    @JvmField
    val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "endTime")

    @JvmField
    val nullableExerciseTypeAdapter: JsonAdapter<ExerciseType?> =
            moshi.adapter(ExerciseType::class.java, emptySet(), "exerciseType")

    /**
     * Typed non-null for id, so a JSON null that comes back from it is caught by the elvis check
     * in fromJson.
     */
    @JvmField
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Uses the primitive int type for step, the only required numeric field.
     */
    @JvmField
    val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "step")

    override fun toString(): String = "GeneratedJsonAdapter(ExerciseInfo)"

    /**
     * Every local starts as null, so an absent key can be told apart from a present one, and if a
     * key appears twice the later value wins.
     */
    override fun fromJson(reader: JsonReader): ExerciseInfo {
        reader.beginObject()
        var avgHeartRate: Int? = null
        var avgPace: Int? = null
        var avgSpeed: Float? = null
        var avgStepRate: Int? = null
        var bestSpeed: Float? = null
        var calories: Float? = null
        var deviceId: String? = null
        var distance: Double? = null
        var endTime: Long? = null
        var exerciseTime: Long? = null
        var exerciseType: ExerciseType? = null
        var id: String? = null
        var maxHeartRate: Int? = null
        var startTime: Long? = null
        var step: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> avgHeartRate = nullableIntAdapter.fromJson(reader)
                1 -> avgPace = nullableIntAdapter.fromJson(reader)
                2 -> avgSpeed = nullableFloatAdapter.fromJson(reader)
                3 -> avgStepRate = nullableIntAdapter.fromJson(reader)
                4 -> bestSpeed = nullableFloatAdapter.fromJson(reader)
                5 -> calories = nullableFloatAdapter.fromJson(reader)
                6 -> deviceId = nullableStringAdapter.fromJson(reader)
                7 -> distance = nullableDoubleAdapter.fromJson(reader)
                8 -> endTime = nullableLongAdapter.fromJson(reader)
                9 -> exerciseTime = nullableLongAdapter.fromJson(reader)
                10 -> exerciseType = nullableExerciseTypeAdapter.fromJson(reader)
                // An explicit "id": null fails here with unexpectedNull, while an absent id only
                // fails after the loop with missingProperty.
                11 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                12 -> maxHeartRate = nullableIntAdapter.fromJson(reader)
                13 -> startTime = nullableLongAdapter.fromJson(reader)
                14 -> step = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("step", "step", reader)
                -1 -> {
                    // Both the name and its value must be consumed for an unmatched key, so that
                    // {"foo":1} is ignored without desynchronising the reader.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The closing brace is consumed first, and only then are the required properties checked.
        reader.endObject()
        // Arguments are passed by position, so their order here decides which ExerciseInfo
        // property receives each value.
        return ExerciseInfo(
                avgHeartRate, avgPace, avgSpeed, avgStepRate, bestSpeed, calories, deviceId,
                distance, endTime, exerciseTime, exerciseType, id ?: throw Util.missingProperty("id", "id", reader),
                maxHeartRate, startTime, step ?: throw Util.missingProperty("step", "step", reader))
    }

    /**
     * Null is rejected, so callers that need to write null wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ExerciseInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, although reading does not depend on key
        // order.
        writer.beginObject()
        writer.name("avgHeartRate")
        nullableIntAdapter.toJson(writer, value_.avgHeartRate)
        writer.name("avgPace")
        nullableIntAdapter.toJson(writer, value_.avgPace)
        writer.name("avgSpeed")
        nullableFloatAdapter.toJson(writer, value_.avgSpeed)
        writer.name("avgStepRate")
        nullableIntAdapter.toJson(writer, value_.avgStepRate)
        writer.name("bestSpeed")
        nullableFloatAdapter.toJson(writer, value_.bestSpeed)
        writer.name("calories")
        nullableFloatAdapter.toJson(writer, value_.calories)
        writer.name("deviceId")
        nullableStringAdapter.toJson(writer, value_.deviceId)
        writer.name("distance")
        nullableDoubleAdapter.toJson(writer, value_.distance)
        writer.name("endTime")
        nullableLongAdapter.toJson(writer, value_.endTime)
        writer.name("exerciseTime")
        nullableLongAdapter.toJson(writer, value_.exerciseTime)
        writer.name("exerciseType")
        nullableExerciseTypeAdapter.toJson(writer, value_.exerciseType)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("maxHeartRate")
        nullableIntAdapter.toJson(writer, value_.maxHeartRate)
        writer.name("startTime")
        nullableLongAdapter.toJson(writer, value_.startTime)
        writer.name("step")
        intAdapter.toJson(writer, value_.step)
        writer.endObject()
    }
}
