/*
 * Converts between JSON objects and UploadFileResult values with Moshi, reading and writing the
 * keys code, data, msg and status. fromJson matches each key against a fixed options table by
 * index and hands its value to a type-specific adapter that was fetched once from the Moshi
 * instance at construction. Keys it does not know are skipped. Only code is required: a missing or
 * null code fails the read, while data, msg and status may be absent or null. toJson always writes
 * all four keys in the same order.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadFileResultJsonAdapter(moshi: Moshi) : JsonAdapter<UploadFileResult>() {
    /**
     * The order of these names sets the indices 0 to 3 that the when branches in fromJson match,
     * so both must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "data", "msg",
            "status")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "code")

    /**
     * One String? adapter serves both data and msg; the "data" argument only labels it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "data")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "status")

    /**
     * The capacity 38 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 16 for
     * the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("UploadFileResult").append(')') }

    override fun fromJson(reader: JsonReader): UploadFileResult {
        // Every local starts as null, so a null code after the loop means the key never appeared.
        var code: Int? = null
        var data: String? = null
        var msg: String? = null
        var status: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for code is rejected here rather than treated as
                    // absent.
                    code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                            reader)
                }
                1 -> {
                    data = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    status = nullableBooleanAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue drops the whole value, including any nested object or array, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"msg":"ok"} fails here for lack of code, while {"code":200} yields data,
        // msg and status all null.
        return UploadFileResult(
                code = code ?: throw Util.missingProperty("code", "code", reader),
                data = data,
                msg = msg,
                status = status
        )
    }

    override fun toJson(writer: JsonWriter, value_: UploadFileResult?) {
        if (value_ == null) {
            // Null input is refused; callers that need to write null values wrap the adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("data")
        nullableStringAdapter.toJson(writer, value_.data)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("status")
        nullableBooleanAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
