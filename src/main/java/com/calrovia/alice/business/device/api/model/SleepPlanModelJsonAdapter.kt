/*
 * Converts SleepPlanModel to and from a JSON object with the keys SleepDuration, SleepEndTime and
 * SleepStartTime. fromJson tracks the keys it sees in a bit mask and uses the plain constructor
 * only when all three appeared. Otherwise it calls the constructor that takes the mask, found by a
 * cached reflective lookup, so missing values get their defaults. The four hour and minute fields
 * are neither read nor written here, so after fromJson they hold their defaults until analyze
 * runs, and toJson shows edits to them only after fillData.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SleepPlanModelJsonAdapter(moshi: Moshi) : JsonAdapter<SleepPlanModel>() {
    private val options = JsonReader.Options.of(
        "SleepDuration",
        "SleepEndTime",
        "SleepStartTime",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "duration",
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "endTime",
    )

    @Volatile
    private var constructorRef: Constructor<SleepPlanModel>? = null

    override fun fromJson(reader: JsonReader): SleepPlanModel {
        // The 0 is only a placeholder: when SleepDuration is absent its mask bit stays set, and
        // the constructor default is used instead.
        var duration: Int? = 0
        var endTime: Int? = null
        var startTime: Int? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    duration = intAdapter.fromJson(reader)
                    // SleepDuration is a non-null Int, so a JSON null fails here rather than
                    // reaching the constructor.
                    if (duration == null) {
                        throw Util.unexpectedNull("duration", "SleepDuration", reader)
                    }
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    endTime = nullableIntAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    startTime = nullableIntAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 has bits 0 to 2 cleared, meaning all three keys were read and duration is
        // non-null, which makes the cast below hold. With only SleepDuration present, mask is
        // 0xFFFFFFFE and the reflective path runs.
        return if (mask == 0xFFFFFFF8.toInt()) {
            SleepPlanModel(
                duration = duration as Int,
                endTime = endTime,
                startTime = startTime,
            )
        } else {
            // Parameter order follows the class: duration, the two nullable times, the four
            // ignored int fields, then the mask and the marker.
            val ctor = constructorRef ?: SleepPlanModel::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
            // The zeros for the four ignored fields are discarded because bits 3 to 6 were never
            // cleared, so the constructor applies its defaults 23, 0, 6 and 30.
            ctor.newInstance(
                duration,
                endTime,
                startTime,
                0,
                0,
                0,
                0,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SleepPlanModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("SleepDuration")
        intAdapter.toJson(writer, value.duration)
        writer.name("SleepEndTime")
        nullableIntAdapter.toJson(writer, value.endTime)
        writer.name("SleepStartTime")
        nullableIntAdapter.toJson(writer, value.startTime)
        writer.endObject()
    }

    override fun toString(): String {
        return ("GeneratedJsonAdapter(SleepPlanModel)")
    }
}
