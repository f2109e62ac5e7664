/*
 * Converts SetSleepPlan to and from a JSON object with five optional integer fields using Moshi.
 * While reading, a bitmask tracks which of the five names appeared. If all five did, the primary
 * constructor is called; otherwise a defaults constructor found by reflection receives the mask
 * and supplies the class's defaults for the absent fields. Writing always emits all five names in
 * the same order, and every field goes through one shared nullable delegate.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SetSleepPlanJsonAdapter(moshi: Moshi) : JsonAdapter<SetSleepPlan>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("startHour", "startMin", "endHour", "endMin", "duration")

    /**
     * No null check follows any read from this delegate, so a JSON null is stored as null and
     * still counts as present in the mask.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "startHour")

    @Volatile
    private var constructorRef: Constructor<SetSleepPlan>? = null

    override fun fromJson(reader: JsonReader): SetSleepPlan {
        var startHour: Int? = null
        var startMin: Int? = null
        var endHour: Int? = null
        var endMin: Int? = null
        var duration: Int? = null
        // A cleared bit marks a parameter with a default value that was present in the JSON
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    startHour = nullableIntAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    startMin = nullableIntAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    endHour = nullableIntAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    endMin = nullableIntAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    duration = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 to 4 cleared is 0xFFFFFFE0, which is -32, so this branch runs only when
        // all five names appeared.
        if (mask == -32) {
            return SetSleepPlan(
                startHour = startHour,
                startMin = startMin,
                endHour = endHour,
                endMin = endMin,
                duration = duration
            )
        }
        // The defaults constructor takes five boxed Integer parameters, then the int mask, then
        // the marker, and it is cached in constructorRef after the first lookup.
        val localConstructor: Constructor<SetSleepPlan> = this.constructorRef
            ?: SetSleepPlan::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Example: {"startHour":22} leaves the mask at -2, so startHour is 22 and the other four
        // take the class defaults; the trailing null fills the marker slot.
        return localConstructor.newInstance(startHour, startMin, endHour, endMin, duration, mask, null)
    }

    /**
     * A null value throws instead of writing JSON null, so nullable use needs nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: SetSleepPlan?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("startHour")
        nullableIntAdapter.toJson(writer, value.startHour)
        writer.name("startMin")
        nullableIntAdapter.toJson(writer, value.startMin)
        writer.name("endHour")
        nullableIntAdapter.toJson(writer, value.endHour)
        writer.name("endMin")
        nullableIntAdapter.toJson(writer, value.endMin)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value.duration)
        writer.endObject()
    }

    /**
     * A capacity of 34 matches the length of the text built.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("SetSleepPlan").append(')')
    }
}
