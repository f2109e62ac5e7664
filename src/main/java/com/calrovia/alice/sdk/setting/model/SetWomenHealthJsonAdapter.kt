/*
 * Converts SetWomenHealth to and from a JSON object with the keys enable, duration, cycle and
 * lastTime, using Moshi. fromJson reads the keys in any order and requires enable. It records in a
 * bitmask which of the three nullable fields appeared. If all three appeared it calls the primary
 * constructor; otherwise it calls a reflective constructor that takes the mask, so omitted fields
 * keep their declared defaults. toJson writes all four keys every time, nulls included.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SetWomenHealthJsonAdapter(moshi: Moshi) : JsonAdapter<SetWomenHealth>() {

    /**
     * The order of names here fixes the indexes selectName returns below: 0 is enable, 1 duration,
     * 2 cycle and 3 lastTime.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "enable", "duration", "cycle", "lastTime"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi
        .adapter(Boolean::class.javaPrimitiveType, emptySet(), "enable")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi
        .adapter(Int::class.javaObjectType, emptySet(), "duration")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi
        .adapter(Long::class.javaObjectType, emptySet(), "lastTime")

    @Volatile
    private var constructorRef: Constructor<SetWomenHealth>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"SetWomenHealth"})"
    }

    override fun fromJson(reader: JsonReader): SetWomenHealth {
        var enable: Boolean? = null
        var duration: Int? = null
        var cycle: Int? = null
        var lastTime: Long? = null
        // Bits 1 to 3 start set and are cleared when duration, cycle or lastTime is read, even if
        // its value is null. An explicit JSON null therefore passes null rather than the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for enable fails here; a missing enable key is caught later,
                    // when the object is built.
                    enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable", "enable", reader)
                }
                1 -> {
                    duration = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    cycle = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    lastTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()

        // Clearing bits 1, 2 and 3 from -1 leaves 0xfffffff1, which means all three optional keys
        // were present. For example, {"enable":true,"cycle":28} clears only bit 2, giving
        // 0xfffffffb, so it takes the else branch.
        return if (mask0 == 0xfffffff1.toInt()) {
            SetWomenHealth(
                enable = enable ?: throw Util.missingProperty("enable", "enable", reader),
                duration = duration,
                cycle = cycle,
                lastTime = lastTime
            )
        } else {
            // Kotlin's default-arguments constructor takes the normal parameters plus the int mask
            // and a marker. Each set bit tells it to replace that parameter with its default
            // value.
            val localConstructor: Constructor<SetWomenHealth> = this.constructorRef ?:
                SetWomenHealth::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                enable ?: throw Util.missingProperty("enable", "enable", reader),
                duration,
                cycle,
                lastTime,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SetWomenHealth?) {
        // Only non-null values are written; nullable values need the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value.enable)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value.duration)
        writer.name("cycle")
        nullableIntAdapter.toJson(writer, value.cycle)
        writer.name("lastTime")
        nullableLongAdapter.toJson(writer, value.lastTime)
        writer.endObject()
    }
}
