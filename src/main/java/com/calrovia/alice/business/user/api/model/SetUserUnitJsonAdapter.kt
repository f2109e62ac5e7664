/*
 * Converts SetUserUnit to and from a JSON object with one "temperature" member, passing the value
 * itself to the TempUnit adapter taken from Moshi. fromJson records in a bitmask whether the
 * member appeared. It then calls the plain constructor, or, if the member was absent, a
 * reflectively found constructor that fills in the declared default.
 */
package com.calrovia.alice.business.user.api.model

import com.calrovia.alice.business.user.api.model.enums.TempUnit
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SetUserUnitJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SetUserUnit>() {
    private val options: JsonReader.Options = JsonReader.Options.of("temperature")

    private val tempUnitAdapter: JsonAdapter<TempUnit> = moshi.adapter(TempUnit::class.java,
        emptySet(), "temperature")

    @Volatile
    private var constructorRef: Constructor<SetUserUnit>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("SetUserUnit").append(')')
    }

    override fun fromJson(reader: JsonReader): SetUserUnit {
        var temperature: TempUnit? = null
        // Each bit stands for one constructor parameter, and a set bit asks for its default; -1
        // starts with every parameter marked missing.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    temperature = tempUnitAdapter.fromJson(reader)
                    if (temperature == null) {
                        // A JSON null is rejected, while an absent member is left to the default
                        // path below; a repeated key keeps its last value.
                        throw Util.unexpectedNull("temperature", "temperature", reader)
                    }
                    mask0 = mask0 and 0x1.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe is -1 with only bit 0 cleared, so this branch runs just when "temperature"
        // was read; for {} the mask stays -1 and falls through.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constuctor directly
            @Suppress("UNCHECKED_CAST")
            return SetUserUnit(
                temperature = temperature as TempUnit
            )
        }
        // The constructor takes the value, the mask and a marker (passed as null), and it is
        // cached so later fallbacks skip the lookup.
        val localConstructor: Constructor<SetUserUnit> = this.constructorRef ?:
                SetUserUnit::class.java.getDeclaredConstructor(TempUnit::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        return localConstructor.newInstance(
            temperature,
            mask0,
            null
        )
    }

    /**
     * The buffer capacity of 33 matches the 21 + 11 + 1 characters built by toString.
     */
    override fun toJson(writer: JsonWriter, value: SetUserUnit?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("temperature")
        tempUnitAdapter.toJson(writer, value.temperature)
        writer.endObject()
    }
}
