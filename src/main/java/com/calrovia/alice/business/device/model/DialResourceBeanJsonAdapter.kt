/*
 * Reads and writes DialResourceBean as a JSON object with keys dialType, dialName and
 * dialResourceUrl. dialType uses a nullable Double adapter, and one nullable String adapter serves
 * both other keys. A three-bit mask records which keys were seen. If all three were seen, the
 * primary constructor is used; otherwise a cached reflective call to the default-argument
 * constructor lets missing properties keep their defaults.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DialResourceBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DialResourceBean>() {
    private val options: JsonReader.Options = JsonReader.Options.of("dialType", "dialName",
            "dialResourceUrl")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "dialType")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "dialName")

    /**
     * Filled the first time a decoded object lacks a key, then reused.
     */
    @Volatile
    private var constructorRef: Constructor<DialResourceBean>? = null

    /**
     * Capacity 38 is the exact length of "GeneratedJsonAdapter(DialResourceBean)": 21 + 16 + 1
     * characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("DialResourceBean").append(')')
    }

    override fun fromJson(reader: JsonReader): DialResourceBean {
        var dialType: Double? = null
        var dialName: String? = null
        var dialResourceUrl: String? = null
        // Bits 0x1, 0x2 and 0x4 match options indices 0, 1 and 2, and each is cleared once its key
        // is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON integer such as 2 is read as 2.0.
                    dialType = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    dialName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    dialResourceUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0 to 2 cleared. If only dialName is missing, mask0 ends as -1 and
        // 0x1.inv() and 0x4.inv() = -6. Bit 0x2 stays set, so dialName takes its default null.
        if (mask0 == -8) {
            return DialResourceBean(
                dialType = dialType,
                dialName = dialName,
                dialResourceUrl = dialResourceUrl
            )
        }
        val localConstructor = this.constructorRef ?:
                DialResourceBean::class.java.getDeclaredConstructor(Double::class.javaObjectType,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Set bits in mask0 tell the constructor which parameters to default, and the null fills
        // the marker parameter.
        return localConstructor.newInstance(dialType, dialName, dialResourceUrl, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: DialResourceBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dialType")
        nullableDoubleAdapter.toJson(writer, value.dialType)
        writer.name("dialName")
        nullableStringAdapter.toJson(writer, value.dialName)
        writer.name("dialResourceUrl")
        nullableStringAdapter.toJson(writer, value.dialResourceUrl)
        writer.endObject()
    }
}
