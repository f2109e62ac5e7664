/*
 * Converts HRSilentDTO to and from JSON with Moshi. fromJson matches each key against a fixed name
 * table and hands the value to one of three child adapters built in the constructor. It also
 * records in a bit mask which of the eight properties appeared. When all of them appeared it calls
 * the primary constructor. Otherwise it reflectively calls the defaults constructor, which is
 * cached in constructorRef, and passes the mask so that absent properties take their defaults.
 * toJson writes all eight names in the same order through the same child adapters.
 */
package com.calrovia.alice.business.heartrate.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HRSilentDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HRSilentDTO>() {
    /**
     * Key order here fixes the index that selectName returns, so it must match the when branches
     * in fromJson. Reordering one without the other would store values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "silentHeartRate",
        "avgSilentHeartRate",
        "silentHeartRates",
        "levelCode",
        "levelContent",
        "label",
        "text",
        "analysisText"
    )

    /**
     * This boxed Int adapter is shared by silentHeartRate, avgSilentHeartRate and levelCode. The
     * last argument only names the property in error messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "silentHeartRate"
    )

    private val nullableMutableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            Int::class.javaObjectType
        ), emptySet(), "silentHeartRates"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "levelContent"
    )

    @Volatile
    private var constructorRef: Constructor<HRSilentDTO>? = null

    override fun fromJson(reader: JsonReader): HRSilentDTO {
        var silentHeartRate: Int? = null
        var avgSilentHeartRate: Int? = null
        var silentHeartRates: List<Int>? = null
        var levelCode: Int? = null
        var levelContent: String? = null
        var label: String? = null
        var text: String? = null
        var analysisText: String? = null
        // The mask starts with all 32 bits set, and reading key i clears bit i, even when its
        // value is JSON null. For example, if only label (index 5) is present, the mask ends as
        // 0xffffffdf.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    silentHeartRate = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    avgSilentHeartRate = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    silentHeartRates = nullableMutableListOfIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    levelCode = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    levelContent = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }

                6 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }

                7 -> {
                    analysisText = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff00 means bits 0 to 7 were all cleared, so every key appeared and the plain
        // constructor can take the values directly without reflection.
        return if (mask == 0xffffff00.toInt()) {
             @Suppress("UNCHECKED_CAST")
            HRSilentDTO(
                silentHeartRate,
                avgSilentHeartRate,
                silentHeartRates,
                levelCode,
                levelContent,
                label,
                text,
                analysisText,
            )
        } else {
            // The parameter list mirrors the eight properties, followed by the Int bitmask and the
            // marker that Kotlin's synthetic defaults constructor appends. A mismatch makes
            // getDeclaredConstructor throw NoSuchMethodException.
            val localConstructor: Constructor<HRSilentDTO> = this.constructorRef ?:
                HRSilentDTO::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    MutableList::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Set bits in mask tell the constructor which arguments to replace with their declared
            // defaults. The trailing null fills the marker slot.
            localConstructor.newInstance(
                silentHeartRate,
                avgSilentHeartRate,
                silentHeartRates,
                levelCode,
                levelContent,
                label,
                text,
                analysisText,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: HRSilentDTO?) {
        // A null root value is rejected here, so callers that may pass null must wrap the adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("silentHeartRate")
        nullableIntAdapter.toJson(writer, value.silentHeartRate)

        writer.name("avgSilentHeartRate")
        nullableIntAdapter.toJson(writer, value.avgSilentHeartRate)

        writer.name("silentHeartRates")
        nullableMutableListOfIntAdapter.toJson(writer, value.silentHeartRates)

        writer.name("levelCode")
        nullableIntAdapter.toJson(writer, value.levelCode)

        writer.name("levelContent")
        nullableStringAdapter.toJson(writer, value.levelContent)

        writer.name("label")
        nullableStringAdapter.toJson(writer, value.label)

        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)

        writer.name("analysisText")
        nullableStringAdapter.toJson(writer, value.analysisText)

        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 33 equals the length of the resulting text,
        // GeneratedJsonAdapter(HRSilentDTO).
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("HRSilentDTO").append(')')
        }
    }
}
