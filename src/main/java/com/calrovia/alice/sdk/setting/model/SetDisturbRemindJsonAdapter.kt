/*
 * Reads and writes SetDisturbRemind as JSON with the keys enable, startHour, startMin, endHour and
 * endMin. Unlike the other fields, enable has no default, so fromJson requires it and throws when
 * the key is missing. Absent time fields are left to the class defaults through a bit mask and the
 * Kotlin default-argument constructor. toJson writes all five keys every time.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SetDisturbRemindJsonAdapter(moshi: Moshi) : JsonAdapter<SetDisturbRemind>() {
    /**
     * The index order here must match the when branches in fromJson, from 0 for enable to 4 for
     * endMin.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("enable", "startHour", "startMin", "endHour", "endMin")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "enable")

    /**
     * One Int adapter serves all four time fields.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "startHour")

    @Volatile
    private var constructorRef: Constructor<SetDisturbRemind>? = null

    /**
     * A capacity of 38 is exactly the length of the built string.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SetDisturbRemind").append(')')
    }

    override fun fromJson(reader: JsonReader): SetDisturbRemind {
        // Starts as null so a missing enable key can be detected after the loop.
        var enable: Boolean? = null
        var startHour: Int? = 0
        var startMin: Int? = 0
        var endHour: Int? = 0
        var endMin: Int? = 0
        // Bits 1 to 4 are cleared as startHour through endMin are read. Bit 0, for enable, is
        // never cleared, because enable has no default to fall back on.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped together with their values.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws unexpectedNull here, whereas an absent key throws
                    // missingProperty after the loop.
                    enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "enable",
                        "enable",
                        reader
                    )
                }
                1 -> {
                    startHour = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "startHour",
                        "startHour",
                        reader
                    )

                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    startMin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "startMin",
                        "startMin",
                        reader
                    )

                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    endHour = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "endHour",
                        "endHour",
                        reader
                    )

                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    endMin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "endMin",
                        "endMin",
                        reader
                    )

                    mask = mask and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffe1 means every time key was present, with only bit 0 still set. For example,
        // {"enable":false,"endHour":6} gives the mask 0xfffffff7, so the default path yields
        // startHour 23, startMin 0, endHour 6 and endMin 0.
        if (mask == 0xffffffe1.toInt()) {
            // All parameters present, we can just invoke the primary constructor
            return SetDisturbRemind(
                enable ?: throw Util.missingProperty("enable", "enable", reader),
				startHour!!,
				startMin!!,
				endHour!!,
				endMin!!
            )
        } else {
            // Create the constructor from the cached one
            // Or create the constructor
            val localConstructor = this.constructorRef
                ?: SetDisturbRemind::class.java.getDeclaredConstructor(
                    Boolean::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Seven slots: the five values, then the mask, then null for the marker parameter.
            val values = arrayOfNulls<Any>(7)
            // Checked before the reflective call, so a missing enable fails with missingProperty
            // before the constructor runs.
            enable = enable ?: throw Util.missingProperty("enable", "enable", reader)
            values[0] = enable
            values[1] = startHour
            values[2] = startMin
            values[3] = endHour
            values[4] = endMin
            values[5] = mask
            values[6] = null
            return localConstructor.newInstance(*values)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SetDisturbRemind?) {
        // Null values are refused; callers wanting null output must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value_.enable)

        writer.name("startHour")
        intAdapter.toJson(writer, value_.startHour)

        writer.name("startMin")
        intAdapter.toJson(writer, value_.startMin)

        writer.name("endHour")
        intAdapter.toJson(writer, value_.endHour)

        writer.name("endMin")
        intAdapter.toJson(writer, value_.endMin)

        writer.endObject()
    }
}
