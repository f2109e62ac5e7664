/*
 * Reads and writes SetBrightnessTime as a JSON object with the single key "time". fromJson skips
 * unknown names and calls the constructor directly, because time has no default, so a missing or
 * null value throws instead of falling back. toJson writes the one key.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SetBrightnessTimeJsonAdapter(moshi: Moshi) : JsonAdapter<SetBrightnessTime>() {

    private val options: JsonReader.Options = JsonReader.Options.of("time")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "time")

    override fun toString(): String = buildString (39) { append("GeneratedJsonAdapter(").append("SetBrightnessTime").append(')') }

    override fun fromJson(reader: JsonReader): SetBrightnessTime {
        var time: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                   reader.skipName()
                   reader.skipValue()
                }
                0 -> {
                    // A JSON null fails here, apart from the missing-key check below.
                    time = this.intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("time", "time", reader)
                }
            }
        }
        reader.endObject()
        // For example, {} throws a missing-property error, and {"time":5} builds time=5.
        return SetBrightnessTime(
                time = time ?: throw Util.missingProperty("time", "time", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SetBrightnessTime?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("time")
        this.intAdapter.toJson(writer, value_.time)
        writer.endObject()
    }
}
