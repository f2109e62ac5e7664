/*
 * Converts between JSON objects and HeartRateZone values with Moshi, reading a maximum-heart-rate
 * number and five HeartRateRange intervals under capitalized keys. Reading walks the object's
 * names and hands each known value to a nullable Int or HeartRateRange adapter, clearing one mask
 * bit per key seen. When all six keys appeared, the primary constructor is called directly.
 * Otherwise a cached reflective constructor receives the mask so Kotlin supplies defaults for the
 * missing properties. Writing always emits all six names in a fixed order.
 */
package com.calrovia.alice.business.heartrate.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HeartRateZoneJsonAdapter(
    moshi: Moshi
): JsonAdapter<HeartRateZone>() {

    /**
     * Key order fixes the index selectName returns, so it must match the when branches in fromJson
     * and the mask bits they clear.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("HrMaxVal",
        "WarmUpInterval",
        "FatBurnInterval",
        "AerobicInterval",
        "AnaerobicInterval",
        "ExtremeInterval")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "hrMaxVal")
    /**
     * One shared adapter decodes and encodes all five interval fields.
     */
    private val nullableHeartRateRangeAdapter: JsonAdapter<HeartRateRange?> =
        moshi.adapter(HeartRateRange::class.java, emptySet(), "warmUpInterval")

    @Volatile
    private var constructorRef: Constructor<HeartRateZone>? = null

    override fun fromJson(reader: JsonReader): HeartRateZone {
        var result: Int? = null
        // All bits start set and each key read clears its own bit, so a set bit among the low six
        // marks a property absent from the JSON; a key present with a JSON null still clears its
        // bit.
        var mask0 = -1
        var warmUpInterval: HeartRateRange? = null
        var fatBurnInterval: HeartRateRange? = null
        var aerobicInterval: HeartRateRange? = null
        var anaerobicInterval: HeartRateRange? = null
        var extremeInterval: HeartRateRange? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    warmUpInterval = this.nullableHeartRateRangeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    fatBurnInterval = this.nullableHeartRateRangeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    aerobicInterval = this.nullableHeartRateRangeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    anaerobicInterval = this.nullableHeartRateRangeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    extremeInterval = this.nullableHeartRateRangeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }

                -1 -> {
                    // selectName returned -1 without consuming the unknown name, so both the name
                    // and its value are skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with the low six bits cleared, meaning every key was present. For
        // example, JSON with only HrMaxVal and WarmUpInterval leaves 0xfffffffc and falls through.
        if (mask0 == 0xffffffc0.toInt()) {
            return HeartRateZone(result, warmUpInterval, fatBurnInterval, aerobicInterval, anaerobicInterval, extremeInterval)
        }

        // The extra Int parameter takes mask0, where each set bit makes Kotlin use that property's
        // default, and the marker slot takes null.
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            constructorRef = HeartRateZone::class.java.getDeclaredConstructor(java.lang.Integer::class.java, HeartRateRange::class.java,
                HeartRateRange::class.java, HeartRateRange::class.java, HeartRateRange::class.java, HeartRateRange::class.java, Int::class
                .javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
        }
        return constructorRef.newInstance(result, warmUpInterval, fatBurnInterval, aerobicInterval, anaerobicInterval, extremeInterval, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: HeartRateZone?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Names follow the same order as options, and null properties pass through the nullable
        // adapters as JSON null.
        writer.name("HrMaxVal")
        this.nullableIntAdapter.toJson(writer, value.hrMaxVal)
        writer.name("WarmUpInterval")
        this.nullableHeartRateRangeAdapter.toJson(writer, value.warmUpInterval)
        writer.name("FatBurnInterval")
        this.nullableHeartRateRangeAdapter.toJson(writer, value.fatBurnInterval)
        writer.name("AerobicInterval")
        this.nullableHeartRateRangeAdapter.toJson(writer, value.aerobicInterval)
        writer.name("AnaerobicInterval")
        this.nullableHeartRateRangeAdapter.toJson(writer, value.anaerobicInterval)
        writer.name("ExtremeInterval")
        this.nullableHeartRateRangeAdapter.toJson(writer, value.extremeInterval)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("HeartRateZone")
            append(')')
        }
    }
}
