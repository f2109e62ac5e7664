/*
 * Converts FeedbackType to and from a JSON object with the keys value and code. Reading loops over
 * the object's keys, hands each known one to the shared String or int adapter, and skips unknown
 * keys together with their values. Both fields are required. A JSON null throws as soon as it is
 * read, while an absent key throws only after the object is closed, when the constructor arguments
 * are built. Writing emits both keys in a fixed order and refuses a null FeedbackType.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeedbackTypeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FeedbackType>() {

    /**
     * Indices 0 and 1 in this table select the matching branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value", "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "value")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
        emptySet(), "code")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("FeedbackType").append(')')
    }

    override fun fromJson(reader: JsonReader): FeedbackType {
        var value_: String? = null
        var code: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    value_ = stringAdapter.fromJson(reader)
                    if (value_ == null) {
                        throw Util.unexpectedNull("value__", "value", reader)
                    }
                }
                1 -> {
                    code = intAdapter.fromJson(reader)
                    if (code == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                }
            }
        }
        reader.endObject()
        // A repeated key keeps its last value, because each read overwrites the local.
        return FeedbackType(
            value_ ?: throw Util.missingProperty("value__", "value", reader),
            code ?: throw Util.missingProperty("code", "code", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FeedbackType?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.endObject()
    }
}
