/*
 * Reads and writes SetBrightness as a JSON object with the key "level". fromJson uses mask1 to
 * record whether level was read. If it was, the normal constructor receives the value; if not, a
 * cached reflective call to the default-arguments constructor lets the class's default of 60
 * apply. toJson always writes level.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SetBrightnessJsonAdapter(moshi: Moshi) : JsonAdapter<SetBrightness>() {

    @Volatile
    private var constructorRef: Constructor<SetBrightness>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("level")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "level")

    override fun toString(): String = buildString (35) { append("GeneratedJsonAdapter(").append("SetBrightness").append(')') }

    override fun fromJson(reader: JsonReader): SetBrightness {
        // The placeholder 0 reaches a constructor only when level was absent, and there the mask
        // makes the default replace it.
        var level: Int? = 0
        // A cleared bit marks a parameter that was read from the JSON instead of taking its default
        var mask1: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                   reader.skipName()
                   reader.skipValue()
                }
                0 -> {
                    level = this.intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("level", "level", reader)
                    // Bit 0 stands for level, so clearing it turns -1 into -2.
                    mask1 = mask1 and 1.inv()
                }
            }
        }
        reader.endObject()
        // For example, {"level":80} leaves mask1 at -2 and builds SetBrightness(80), while {}
        // keeps -1 and gets level 60 through reflection.
        if (mask1 == -2) {
            return SetBrightness(
                    level = level as Int
            )
        } else {
            // The argument types are the declared Int, then the int mask and the marker argument,
            // as the synthetic constructor expects.
            val localConstructor: Constructor<SetBrightness> = this.constructorRef ?: SetBrightness::class.java.getDeclaredConstructor(Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    level,
                    mask1,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SetBrightness?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("level")
        this.intAdapter.toJson(writer, value_.level)
        writer.endObject()
    }
}
