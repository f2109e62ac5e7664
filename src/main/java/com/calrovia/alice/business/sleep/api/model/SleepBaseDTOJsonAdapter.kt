/*
 * Converts SleepBaseDTO to and from a JSON object with Moshi. Reading matches each key against a
 * fixed list of names and hands each value to a nullable String or Long adapter. A bit mask
 * records which keys appeared. When both keys were seen, the data-class constructor is called
 * directly. Otherwise a reflected constructor lets Kotlin fill in the defaults for the absent
 * fields. Writing passes both fields in a fixed order.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Suppress("NAME_SHADOWING")
internal class SleepBaseDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SleepBaseDTO>() {
    /**
     * selectName returns 0 or 1 by position in this list, and the when branches in fromJson depend
     * on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sleepBaseTag", "sleepBaseValue")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "sleepBaseTag")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType, emptySet(), "sleepBaseValue")

    @Volatile
    private var constructorRef: Constructor<SleepBaseDTO>? = null
    override fun fromJson(reader: JsonReader): SleepBaseDTO {
        var sleepBaseTag: String? = null
        var sleepBaseValue: Long? = null
        // Starts with all bits set. Reading sleepBaseTag clears bit 0 and reading sleepBaseValue
        // clears bit 1, so a tag-only object ends at -1 and ~1, which is -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sleepBaseTag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    sleepBaseValue = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // -4 means both low bits were cleared, i.e. both keys were present: -1 and ~1 and ~2 gives
        // -4.
        if (mask0 == -4) {
            return SleepBaseDTO(
                sleepBaseTag = sleepBaseTag,
                sleepBaseValue = sleepBaseValue
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // This is Kotlin's synthetic defaults constructor. It takes the fields, then an
                // int whose set bits mark parameters to replace with defaults, then a marker, for
                // which null is passed.
                localConstructor = SleepBaseDTO::class.java.getDeclaredConstructor(String::class.java, Long::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            return localConstructor.newInstance(
                sleepBaseTag,
                sleepBaseValue,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SleepBaseDTO?) {
        // A null value is rejected here. Callers needing null must wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sleepBaseTag")
        nullableStringAdapter.toJson(writer, value.sleepBaseTag)

        writer.name("sleepBaseValue")
        nullableLongAdapter.toJson(writer, value.sleepBaseValue)

        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("SleepBaseDTO").append(')')
    }
}
