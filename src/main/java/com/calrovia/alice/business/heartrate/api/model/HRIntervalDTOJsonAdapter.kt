/*
 * Converts HRIntervalDTO to and from a JSON object with Moshi, using one shared int adapter for
 * all four fields. Reading puts each recognised key into a nullable local and skips unknown keys.
 * It builds the DTO only once the object ends, so input key order does not matter. Writing emits
 * end, start, type and value in that order.
 */
package com.calrovia.alice.business.heartrate.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class HRIntervalDTOJsonAdapter(moshi: Moshi) : JsonAdapter<HRIntervalDTO>() {
    /**
     * Indices 0 to 3 from selectName map to end, start, type and value, matching the when branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("end", "start", "type", "value")

    /**
     * Every field is a primitive int, so this one adapter serves all four.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "end")

    override fun fromJson(reader: JsonReader): HRIntervalDTO {
        var end: Int? = null
        var start: Int? = null
        var type: Int? = null
        var value_: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> end = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end", reader)
                1 -> start = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start", reader)
                2 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                // A JSON null for any of the four keys throws immediately; a repeated key simply
                // overwrites the earlier value.
                3 -> value_ = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If any key was absent, as in {"start":10,"end":20,"type":1}, the matching check throws
        // missingProperty and no DTO is built.
        return HRIntervalDTO(
            end = end ?: throw Util.missingProperty("end", "end", reader),
            start = start ?: throw Util.missingProperty("start", "start", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            value = value_ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: HRIntervalDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("end")
        intAdapter.toJson(writer, value_.end)
        writer.name("start")
        intAdapter.toJson(writer, value_.start)
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.name("value")
        intAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("HRIntervalDTO").append(')')
        }
    }
}
