/*
 * Reads and writes SetDisturbMode as a JSON object with the keys enable, startHour, startMin,
 * endHour and endMin. fromJson records which keys appeared in a bit mask. It then either calls the
 * primary constructor or, when some keys are absent, the Kotlin default-argument constructor, so
 * the class's own defaults fill the gaps. toJson writes all five keys every time.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SetDisturbModeJsonAdapter(moshi: Moshi) : JsonAdapter<SetDisturbMode>() {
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
    private var constructorRef: Constructor<SetDisturbMode>? = null

    /**
     * A capacity of 36 is exactly the length of the built string.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SetDisturbMode").append(')')
    }

    override fun fromJson(reader: JsonReader): SetDisturbMode {
        // Placeholders: a field keeps its placeholder only while its mask bit stays set, and in
        // that case the constructor's default replaces it.
        var enable: Boolean? = false
        var startHour: Int? = 0
        var startMin: Int? = 0
        var endHour: Int? = 0
        var endMin: Int? = 0
        // Bit i (0 for enable up to 4 for endMin) stays set while that key is missing; starting at
        // -1 marks every key as missing.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields don't
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here instead of falling back to the default.
                    enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "enable",
                        "enable",
                        reader
                    )

                    // Clears bit 0 to record that enable was present.
                    mask = mask and 0xfffffffe.toInt()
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
        // 0xffffffe0 means the five low bits are all cleared, so every key was present. For
        // example, {"enable":true,"startHour":9} leaves the mask at 0xfffffffc, and the default
        // path then fills in startMin 0, endHour 14 and endMin 0.
        if (mask == 0xffffffe0.toInt()) {
            // All parameters present, we can just invoke the primary constructor
            return SetDisturbMode(
                enable!!,
				startHour!!,
				startMin!!,
				endHour!!,
				endMin!!
            )
        } else {
            // Create the constructor from the cached one
            // Or create the constructor
            val localConstructor = this.constructorRef
                ?: SetDisturbMode::class.java.getDeclaredConstructor(
                    Boolean::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }

            // The arguments are the five values, then the mask telling which of them to replace
            // with defaults, then null for the marker parameter.
            return localConstructor.newInstance(
                enable,
				startHour,
				startMin,
				endHour,
				endMin,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SetDisturbMode?) {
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
