/*
 * Maps UserHealthTarget to and from a JSON object with the keys bodyActivity (for activeTime),
 * stand, step and calorie. Every property has a default, so fromJson records in a bit mask which
 * keys actually arrived. When all four are present, it calls the normal constructor. Otherwise it
 * reflectively calls the Kotlin defaults constructor, which fills each missing key with the class
 * default. That constructor is looked up once and cached in constructorRef. A JSON null for any
 * key is rejected rather than defaulted, and toJson always writes all four keys.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserHealthTargetJsonAdapter(moshi: Moshi) : JsonAdapter<UserHealthTarget>() {
    /**
     * The position of each name here is both the branch index in fromJson and the bit it clears in
     * mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bodyActivity", "stand",
            "step", "calorie")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "activeTime")

    /**
     * 38 = 21 for "GeneratedJsonAdapter(" + 16 for "UserHealthTarget" + 1 for ')'.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("UserHealthTarget").append(')') }

    override fun fromJson(reader: JsonReader): UserHealthTarget {
        // These 0 values are placeholders: for any key that never appears, its mask bit stays set
        // and the defaults constructor ignores the 0.
        var activeTime: Int? = 0
        var stand: Int? = 0
        var step: Int? = 0
        var calorie: Int? = 0
        // Bit i stands for constructor parameter i, and a set bit means "use the default".
        // Starting at -1 sets every bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    activeTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activeTime",
                            "bodyActivity", reader)
                    // Clears bit 0, so after reading only bodyActivity the mask is 0xfffffffe.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    stand = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stand", "stand",
                            reader)
                    // Clears bit 1 for stand.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    step = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("step", "step",
                            reader)
                    // Clears bit 2 for step.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    calorie = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("calorie", "calorie",
                            reader)
                    // Clears bit 3 for calorie.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means bits 0 to 3 are all cleared, so every key was read; JSON with only step
        // leaves 0xfffffffb and takes the reflective path.
        return if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are non-null, we can call the constructor
            UserHealthTarget(
                    activeTime = activeTime as Int,
                    stand = stand as Int,
                    step = step as Int,
                    calorie = calorie as Int
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<UserHealthTarget> = this.constructorRef ?:
                    UserHealthTarget::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{
                        // Concurrent first calls may each look up the constructor, and the later
                        // write just replaces an equivalent reference.
                        this.constructorRef = it }
            // The arguments are the four ints, then the mask, then null for the marker slot. For
            // {"step":8000}, the call passes (0, 0, 8000, 0, 0xfffffffb) and yields activeTime 30,
            // stand 12, step 8000 and calorie 300.
            localConstructor.newInstance(activeTime, stand, step,
                    calorie, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: UserHealthTarget?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are always written, with activeTime under bodyActivity, so reading this
        // output back takes the direct-constructor path.
        writer.beginObject()
        writer.name("bodyActivity")
        intAdapter.toJson(writer, value_.activeTime)
        writer.name("stand")
        intAdapter.toJson(writer, value_.stand)
        writer.name("step")
        intAdapter.toJson(writer, value_.step)
        writer.name("calorie")
        intAdapter.toJson(writer, value_.calorie)
        writer.endObject()
    }

    /**
     * Volatile makes a constructor cached by one thread visible to others; it stays null until the
     * first read with a missing key.
     */
    @Volatile
    private var constructorRef: Constructor<UserHealthTarget>? = null
}
