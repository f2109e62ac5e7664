/*
 * Converts ChangeActiveDeviceParam to and from JSON. fromJson matches each key against a prebuilt
 * options table, passes the value to the matching type adapter and holds it in a local variable.
 * The object is built only after the closing brace has been read. toJson writes both fields in a
 * fixed order.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * @see JsonAdapter
 */
public class ChangeActiveDeviceParamJsonAdapter(moshi: Moshi) :
        JsonAdapter<ChangeActiveDeviceParam>() {
    /**
     * The index of each name here must match a when branch in fromJson: 0 is deviceId and 1 is
     * userId, so reordering the names means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceId", "userId")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "deviceId")

    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "userId")

    public override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ChangeActiveDeviceParam").append(')')
    }

    public override fun fromJson(reader: JsonReader): ChangeActiveDeviceParam {
        var deviceId: String? = null
        var userId: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options. If a key appears twice, the later
            // value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "deviceId", "deviceId", reader)
                }
                1 -> {
                    userId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
                            "userId", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are detected only here, after the whole object has been read; for example,
        // {"deviceId":"a"} fails with missingProperty for userId.
        return ChangeActiveDeviceParam(
                deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
                userId = userId ?: throw Util.missingProperty("userId", "userId", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ChangeActiveDeviceParam?) {
        if (value_ == null) {
            // Null values are rejected rather than written, so a caller that needs null output
            // must wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("userId")
        longAdapter.toJson(writer, value_.userId)
        writer.endObject()
    }
}
