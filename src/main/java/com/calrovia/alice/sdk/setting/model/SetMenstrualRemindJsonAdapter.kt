/*
 * Converts SetMenstrualRemind to and from a JSON object with one boolean enable key. Unknown keys
 * are skipped while reading, and a missing or null enable value throws instead of defaulting to
 * false.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SetMenstrualRemindJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetMenstrualRemind>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enable")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "enable")

    public override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("SetMenstrualRemind").append(')') }

    public override fun fromJson(reader: JsonReader): SetMenstrualRemind {
        var enable: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here at once. A repeated enable key keeps the last value
                // read.
                0 -> enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable",
                        "enable", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached with enable still null only when the key never appeared, for example in {} or
        // {"other":1}.
        return SetMenstrualRemind(
            enable = enable ?: throw Util.missingProperty("enable", "enable", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: SetMenstrualRemind?) {
        // Callers that need JSON null must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value_.enable)
        writer.endObject()
    }
}
