/*
 * Converts SetBloodOxygen to and from a JSON object with the keys "enable" and "mode", handing
 * each value to an adapter obtained from the Moshi instance. fromJson accepts the keys in any
 * order, skips unknown names, and uses mask1 to record whether "mode" appeared. When "mode" was
 * present it calls the constructor directly; otherwise it uses a cached reflective
 * default-arguments constructor, so the class's own default for mode applies. toJson always writes
 * both keys, including a null mode.
 */
package com.calrovia.alice.sdk.setting.model

import com.calrovia.alice.sdk.setting.enums.SpoDetectMode
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SetBloodOxygenJsonAdapter(moshi: Moshi) : JsonAdapter<SetBloodOxygen>() {

    @Volatile
    private var constructorRef: Constructor<SetBloodOxygen>? = null

    /**
     * selectName returns the index in this list: 0 for "enable", 1 for "mode", and -1 for any
     * other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "mode")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enable")
    private val nullableSpoDetectModeAdapter: JsonAdapter<SpoDetectMode?> = moshi.adapter(SpoDetectMode::class.java, emptySet(), "mode")

    override fun toString(): String = buildString (36) { append("GeneratedJsonAdapter(").append("SetBloodOxygen").append(')') }

    override fun fromJson(reader: JsonReader): SetBloodOxygen {
        var enable: Boolean? = null
        var mode: SpoDetectMode? = null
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
                    // A JSON null for enable fails here at once, separately from the missing-key
                    // check after the loop.
                    enable = this.booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("enable", "enable", reader)
                }
                1 -> {
                    mode = this.nullableSpoDetectModeAdapter.fromJson(reader)
                    // Bit 1 (value 2) stands for the mode parameter; clearing it turns -1 into -3,
                    // even when the value read was null.
                    mask1 = mask1 and 2.inv()
                }
            }
        }
        reader.endObject()
        // Only -3 means mode was read, so no default is needed; for example {"enable":true} leaves
        // mask1 at -1 and takes the reflective branch.
        if (mask1 == -3) {
            return SetBloodOxygen(
                    enable = enable ?: throw Util.missingProperty("enable", "enable", reader),
                    mode = mode
            )
        } else {
            // Parameter types match Kotlin's synthetic default-arguments constructor: the declared
            // parameters, then the int mask and the marker argument.
            val localConstructor: Constructor<SetBloodOxygen> = this.constructorRef ?: SetBloodOxygen::class.java.getDeclaredConstructor(Boolean::class.java, SpoDetectMode::class.java, Boolean::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    enable ?: throw Util.missingProperty("enable", "enable", reader),
                    mode,
                    false,
                    mask1,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SetBloodOxygen?) {
        if (value_ == null) {
            // Null is refused before anything is written, so the writer never holds a half-open
            // object.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        this.booleanAdapter.toJson(writer, value_.enable)
        writer.name("mode")
        this.nullableSpoDetectModeAdapter.toJson(writer, value_.mode)
        writer.endObject()
    }
}
