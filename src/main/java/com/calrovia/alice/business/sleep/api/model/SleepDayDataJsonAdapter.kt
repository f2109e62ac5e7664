/*
 * Converts SleepDayData to and from JSON with Moshi. Each key is matched against five names, and
 * its value goes to a shared Long adapter, a nullable Boolean adapter or a nullable Int adapter.
 * awakeningTime, sleepTime and startOfBelongDay are required. An explicit JSON null for one of
 * them throws while reading, and a missing key throws once the object ends. Because the class has
 * no constructor defaults, the constructor is always called directly.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("NAME_SHADOWING")
internal class SleepDayDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SleepDayData>() {
    /**
     * Indexes 0 to 4 returned by selectName follow this order, which the when branches rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("awakeningTime", "reachGoal", "sleepDuration",
        "sleepTime", "startOfBelongDay")
    /**
     * A single primitive long adapter serves all three required fields. The last argument only
     * labels the field in Moshi's error messages.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!, emptySet(), "awakeningTime")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(), "reachGoal")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "sleepDuration")

    override fun fromJson(reader: JsonReader): SleepDayData {
        // The required fields are kept in nullable locals so that a key never seen can be detected
        // after the loop.
        var awakeningTime: Long? = null
        var reachGoal: Boolean? = null
        var sleepDuration: Int? = null
        var sleepTime: Long? = null
        var startOfBelongDay: Long? = null
        reader.beginObject()
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required field fails at once with unexpectedNull instead of
                // waiting for the end of the object.
                0 -> awakeningTime = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("awakeningTime", "awakeningTime", reader)
                // Optional fields accept null and stay null when absent.
                1 -> reachGoal = nullableBooleanAdapter.fromJson(reader)
                2 -> sleepDuration = nullableIntAdapter.fromJson(reader)
                3 -> sleepTime = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sleepTime", "sleepTime", reader)
                4 -> startOfBelongDay = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("startOfBelongDay", "startOfBelongDay", reader)
            }
        }
        reader.endObject()
        // Any required key that never appeared raises missingProperty here.
        return SleepDayData(
            awakeningTime = awakeningTime
                ?: throw Util.missingProperty("awakeningTime", "awakeningTime", reader),
            reachGoal = reachGoal,
            sleepDuration = sleepDuration,
            sleepTime = sleepTime
                ?: throw Util.missingProperty("sleepTime", "sleepTime", reader),
            startOfBelongDay = startOfBelongDay
                ?: throw Util.missingProperty("startOfBelongDay", "startOfBelongDay", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SleepDayData?) {
        // A null value is rejected. Callers must wrap the adapter with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("awakeningTime")
        longAdapter.toJson(writer, value.awakeningTime)

        writer.name("reachGoal")
        nullableBooleanAdapter.toJson(writer, value.reachGoal)

        writer.name("sleepDuration")
        nullableIntAdapter.toJson(writer, value.sleepDuration)

        writer.name("sleepTime")
        longAdapter.toJson(writer, value.sleepTime)

        writer.name("startOfBelongDay")
        longAdapter.toJson(writer, value.startOfBelongDay)

        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("SleepDayData").append(')')
    }
}
