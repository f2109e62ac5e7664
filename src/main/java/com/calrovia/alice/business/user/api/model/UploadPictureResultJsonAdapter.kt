/*
 * Converts UploadPictureResult to and from JSON with the keys code, data, msg and status. It has
 * the same shape as the file-result adapter, but data is a nested JSON object, and its value is
 * delegated to the adapter Moshi supplies for UploadPictureData. All adapters are resolved once,
 * when this adapter is built, and then reused for every call. code is the only mandatory key: a
 * missing or null code throws, while the other three keys default to null. Unknown keys are
 * skipped, and toJson writes all four keys in a fixed order.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadPictureResultJsonAdapter(moshi: Moshi) : JsonAdapter<UploadPictureResult>() {
    /**
     * These names fix the indices 0 to 3 used by the when branches in fromJson; keep both in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "data", "msg",
            "status")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "code")

    /**
     * A JSON null for data yields null, and a nested object is handed whole to this adapter.
     */
    private val nullableUploadPictureDataAdapter: JsonAdapter<UploadPictureData?> =
            moshi.adapter<UploadPictureData?>(UploadPictureData::class.java, emptySet(), "data")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "msg")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "status")

    /**
     * 41 = 21 for "GeneratedJsonAdapter(" + 19 for "UploadPictureResult" + 1 for ')'.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("UploadPictureResult").append(')') }

    override fun fromJson(reader: JsonReader): UploadPictureResult {
        var code: Int? = null
        var data: UploadPictureData? = null
        var msg: String? = null
        var status: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A present but null code is rejected here; absence is caught after the loop.
                    code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                            reader)
                }
                1 -> {
                    data = nullableUploadPictureDataAdapter.fromJson(reader)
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
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"code":500,"data":null} gives code 500 with data, msg and status null, so
        // isSuccess() returns false.
        return UploadPictureResult(
                code = code ?: throw Util.missingProperty("code", "code", reader),
                data = data,
                msg = msg,
                status = status
        )
    }

    override fun toJson(writer: JsonWriter, value_: UploadPictureResult?) {
        // Null input is refused; use nullSafe() to write nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("data")
        // The nested adapter writes data as an inner object, or as null when it is absent.
        nullableUploadPictureDataAdapter.toJson(writer, value_.data)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("status")
        nullableBooleanAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
