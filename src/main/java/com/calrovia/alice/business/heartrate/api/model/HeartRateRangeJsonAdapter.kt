/*
 * Reads and writes HeartRateRange as a JSON object with two required integer keys, min and max,
 * and one Int adapter handles both. fromJson collects the two values in any order and skips
 * unknown keys, and it builds the range only once both keys have been seen.
 */
package com.calrovia.alice.business.heartrate.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HeartRateRangeJsonAdapter(moshi: Moshi) : JsonAdapter<HeartRateRange>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "min",
        "max"
    )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "min"
        )

    override fun toJson(writer: JsonWriter, value: HeartRateRange?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("min")
        intAdapter.toJson(writer, value.min)
        writer.name("max")
        intAdapter.toJson(writer, value.max)
        writer.endObject()
    }

    /**
     * The capacity of 36 equals the length of the string that is built, so the builder never has
     * to grow.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("HeartRateRange").append(')')
    }

    override fun fromJson(reader: JsonReader): HeartRateRange {
        reader.beginObject()
        var min: Int? = null
        var max: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A key present with a null value fails at once with unexpectedNull, while a key
                // that never appears fails after the loop with missingProperty; if a key repeats,
                // the last value wins.
                0 -> min = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("min", "min", reader)
                1 -> max = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("max", "max", reader)
            }
        }
        reader.endObject()
        return HeartRateRange(
            min = min ?: throw Util.missingProperty("min", "min", reader),
            max = max ?: throw Util.missingProperty("max", "max", reader)
        )
    }
}
