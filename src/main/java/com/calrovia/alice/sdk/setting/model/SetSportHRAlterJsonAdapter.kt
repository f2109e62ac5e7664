/*
 * Reads and writes SetSportHRAlter as a JSON object with five keys. Every property has a default,
 * so fromJson clears one mask bit for each key it reads. It uses the primary constructor only when
 * all five keys were present. Otherwise it calls the default-filling constructor, which is found
 * by reflection once and cached in a volatile field, so absent keys take the class defaults.
 * toJson writes all five keys every time.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SetSportHRAlterJsonAdapter(moshi: Moshi) : JsonAdapter<SetSportHRAlter>() {
    /**
     * The index of each name in this list equals the selectName result that the when branches
     * handle, so the two orders must match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "enableMin",
            "enableMax", "minHR", "maxHR")

    /**
     * One Boolean adapter and one Int adapter are each reused for every field of their type.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "enable")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "minHR")

    @Volatile
    private var constructorRef: Constructor<SetSportHRAlter>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("SetSportHRAlter").append(')')
    }

    override fun fromJson(reader: JsonReader): SetSportHRAlter {
        // The starting values match the class defaults, but they are read as final values only on
        // the primary-constructor path; on the other path the mask decides which of them are
        // replaced.
        var enable: Boolean? = false
        var enableMin: Boolean? = false
        var enableMax: Boolean? = false
        var minHR: Int? = 0
        var maxHR: Int? = 0
        // Bits 0 to 4 map in key order to enable, enableMin, enableMax, minHR and maxHR.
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
                    // A JSON null throws instead of keeping the default.
                    enable = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("enable", "enable", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    enableMin = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("enableMin", "enableMin", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    enableMax = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("enableMax", "enableMax", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    minHR = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("minHR", "minHR", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    maxHR = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("maxHR", "maxHR", reader)
                    mask0 = mask0 and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 has the low five bits cleared, so every key was read. For example,
        // {"enable":true,"maxHR":180} clears bits 0 and 4 and gives 0xffffffee, so the else branch
        // runs and enableMin, enableMax and minHR take false, false and 0 from the defaults.
        if (mask0 == 0xffffffe0.toInt()) {
            return SetSportHRAlter(
                enable = enable as Boolean,
                enableMin = enableMin as Boolean,
                enableMax = enableMax as Boolean,
                minHR = minHR as Int,
                maxHR = maxHR as Int
            )
        } else {
            val localConstructorRef = constructorRef
            // The parameter list of three Booleans, three Ints (the last being the mask) and the
            // marker type selects the default-filling constructor, and apply stores it for later
            // calls.
            val constructor = localConstructorRef ?: SetSportHRAlter::
                    class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            .apply {
                constructorRef = this
            }
            // mask0 goes into the Int slot after maxHR, and null goes into the marker slot.
            return constructor.newInstance(
                enable,
                enableMin,
                enableMax,
                minHR,
                maxHR,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SetSportHRAlter?) {
        // This adapter cannot write null, so the exception is thrown before anything reaches the
        // writer.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five keys are written in options order whatever their values, so output read back
        // always takes the primary-constructor path.
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value.enable)
        writer.name("enableMin")
        booleanAdapter.toJson(writer, value.enableMin)
        writer.name("enableMax")
        booleanAdapter.toJson(writer, value.enableMax)
        writer.name("minHR")
        intAdapter.toJson(writer, value.minHR)
        writer.name("maxHR")
        intAdapter.toJson(writer, value.maxHR)
        writer.endObject()
    }
}
