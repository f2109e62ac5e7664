/*
 * Reads and writes ALlTempDetailBean as a JSON object with keys highTemp, lowTemp, date and temp,
 * each optional and nullable. fromJson decodes the floats with nullableFloatAdapter and date with
 * nullableLongAdapter, clearing one mask bit for each key it sees. If all four keys appear, the
 * constructor is called directly. Otherwise a cached reflective constructor supplies the defaults
 * for the missing ones. toJson writes all four fields in a fixed order.
 */
package com.calrovia.alice.business.temperature.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ALlTempDetailBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ALlTempDetailBean>() {
    /**
     * Indexes 0 to 3 from selectName correspond to bits 0 to 3 of mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("highTemp", "lowTemp", "date",
        "temp")

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
        emptySet(), "highTemp")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "date")

    @Volatile
    private var constructorRef: Constructor<ALlTempDetailBean>? = null

    /**
     * 39 is the exact length: 21 prefix characters, 17 for the class name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ALlTempDetailBean").append(')')
    }

    override fun fromJson(reader: JsonReader): ALlTempDetailBean {
        var highTemp: Float? = null
        var lowTemp: Float? = null
        var date: Long? = null
        var temp: Float? = null
        // A cleared bit marks a parameter that was present in the JSON
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is stored and still clears the bit, so the key counts
                    // as present.
                    highTemp = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    lowTemp = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    date = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    temp = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means all four bits were cleared. For example, only date present gives
        // 0xfffffffb, so highTemp, lowTemp and temp take their null defaults through the
        // constructor below.
        if (mask == 0xfffffff0.toInt()) {
            return ALlTempDetailBean(
                highTemp = highTemp,
                lowTemp = lowTemp,
                date = date,
                temp = temp
            )
        }
        val localConstructor: Constructor<ALlTempDetailBean> = this.constructorRef ?:
        ALlTempDetailBean::class.java.getDeclaredConstructor(Float::class.javaObjectType,
            Float::class.javaObjectType, Long::class.javaObjectType, Float::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the marker parameter, and mask tells the constructor which
        // defaults to apply.
        return localConstructor.newInstance(highTemp, lowTemp, date, temp, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: ALlTempDetailBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("highTemp")
        nullableFloatAdapter.toJson(writer, value_.highTemp)
        writer.name("lowTemp")
        nullableFloatAdapter.toJson(writer, value_.lowTemp)
        writer.name("date")
        nullableLongAdapter.toJson(writer, value_.date)
        writer.name("temp")
        nullableFloatAdapter.toJson(writer, value_.temp)
        writer.endObject()
    }
}
