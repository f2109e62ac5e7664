/*
 * Moshi adapter that maps SetMusicControl to a JSON object with a single boolean "enable". The
 * constructor parameter has no default, so the key is required, and unknown keys are ignored.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SetMusicControlJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetMusicControl>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enable")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "enable")

    override fun toString(): String = "GeneratedJsonAdapter(" + "SetMusicControl" + ")"

    override fun fromJson(reader: JsonReader): SetMusicControl {
        // Stays null until the "enable" key is read, which tells a missing key apart from false.
        var enable: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A literal null value throws unexpectedNull rather than being read as false.
                0 -> enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable", "enable", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an empty object {} reaches this point with enable still null and throws
        // missingProperty.
        return SetMusicControl(
            enable = enable ?: throw Util.missingProperty("enable", "enable", reader)
        )
    }

    /**
     * Writes only "enable", so a round trip through toJson and fromJson gives back the same flag.
     */
    override fun toJson(writer: JsonWriter, value_: SetMusicControl?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value_.enable)
        writer.endObject()
    }
}
