/*
 * Moshi adapter for SetMsgItem with the keys "type" and "enalbe". Neither property has a default,
 * so there is no bit mask and no reflective constructor. Both keys must be present and non-null.
 */
package com.calrovia.alice.sdk.setting.model

import com.calrovia.alice.sdk.setting.enums.MsgRemindType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SetMsgItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetMsgItem>() {
    /**
     * These key strings must match existing JSON. Changing one here alone makes older data fail
     * with missingProperty.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "enalbe")

    private val msgRemindTypeAdapter: JsonAdapter<MsgRemindType> = moshi.adapter(MsgRemindType::class.java,
        emptySet(), "type")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "enalbe")

    override fun toString(): String = "GeneratedJsonAdapter(" + "SetMsgItem" + ")"

    override fun fromJson(reader: JsonReader): SetMsgItem {
        // Null here means the key has not been seen yet.
        var type: MsgRemindType? = null
        var enalbe: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped. If a key appears twice, the later value overwrites the
            // earlier one.
            when (reader.selectName(options)) {
                // An explicit JSON null throws unexpectedNull at once. A key that is absent
                // altogether is caught after the loop with missingProperty.
                0 -> type = msgRemindTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                    reader)
                1 -> enalbe = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enalbe", "enalbe",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"type":…} without "enalbe" passes the loop but throws here on the second
        // argument.
        return SetMsgItem(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            enalbe = enalbe ?: throw Util.missingProperty("enalbe", "enalbe", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SetMsgItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        msgRemindTypeAdapter.toJson(writer, value_.type)
        writer.name("enalbe")
        booleanAdapter.toJson(writer, value_.enalbe)
        writer.endObject()
    }
}
