/*
 * Reads and writes SetPregnancyRemind as a JSON object with a single "enable" key, delegating the
 * value to Moshi's boolean adapter. fromJson skips unknown keys but throws when enable is absent
 * or null, and toJson always writes that one key.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SetPregnancyRemindJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetPregnancyRemind>() {

    /**
     * selectName returns 0 for "enable" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
        "enable"
    )

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SetPregnancyRemind").append(')')
    }

    override fun fromJson(reader: JsonReader): SetPregnancyRemind {
        var enable: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for enable throws here rather than leaving the value unset.
                0 -> enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable", "enable", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"other":1} skips the unknown pair, leaves enable null, and throws a
        // missing-property error here.
        return SetPregnancyRemind(
            enable = enable ?: throw Util.missingProperty("enable", "enable", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SetPregnancyRemind?) {
        if (value_ == null) {
            // Null values are refused; wrapping this adapter with nullSafe() makes it write JSON
            // null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value_.enable)
        writer.endObject()
    }
}
