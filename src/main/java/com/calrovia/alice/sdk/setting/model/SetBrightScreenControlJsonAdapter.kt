/*
 * Reads and writes SetBrightScreenControl as a JSON object whose only recognised key is "enable".
 * fromJson skips other names and requires enable to be present and non-null, so an empty object
 * fails with a missing-property error. The constructor is called directly, with no bit mask or
 * reflection, because its one parameter has no default. toJson writes the single key.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SetBrightScreenControlJsonAdapter(moshi: Moshi) : JsonAdapter<SetBrightScreenControl>() {

    private val options: JsonReader.Options = JsonReader.Options.of("enable")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enable")

    override fun toString(): String = buildString (44) { append("GeneratedJsonAdapter(").append("SetBrightScreenControl").append(')') }

    override fun fromJson(reader: JsonReader): SetBrightScreenControl {
        var enable: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                   reader.skipName()
                   reader.skipValue()
                }
                0 -> {
                    // A JSON null throws here, before the check for a missing key that follows the
                    // loop.
                    enable = this.booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("enable", "enable", reader)
                }
            }
        }
        reader.endObject()
        // For example, {"enable":true,"x":1} gives enable=true, and "x" is skipped.
        return SetBrightScreenControl(
                enable = enable ?: throw Util.missingProperty("enable", "enable", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SetBrightScreenControl?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        this.booleanAdapter.toJson(writer, value_.enable)
        writer.endObject()
    }
}
