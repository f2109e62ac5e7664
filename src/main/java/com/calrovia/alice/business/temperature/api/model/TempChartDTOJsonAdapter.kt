/*
 * Converts TempChartDTO to and from a JSON object with minTemp, maxTemp, startTime and endTime.
 * fromJson fills locals that start at zero and clears one bit of mask0 for each key it reads.
 * After the object ends, it uses the primary constructor when all four keys were present, or else
 * the reflected defaults constructor cached in constructorRef. toJson always writes all four keys.
 */
package com.calrovia.alice.business.temperature.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TempChartDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TempChartDTO>() {
    /**
     * Index order fixes the when cases: 0 minTemp, 1 maxTemp, 2 startTime, 3 endTime.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("minTemp", "maxTemp",
        "startTime", "endTime")

    /**
     * Shared by minTemp and maxTemp, just as longAdapter is shared by startTime and endTime.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
        emptySet(), "minTemp")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "startTime")

    @Volatile
    private var constructorRef: Constructor<TempChartDTO>? = null

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("TempChartDTO").append(')') }

    override fun fromJson(reader: JsonReader): TempChartDTO {
        // Starting at zero rather than null lets these locals be passed straight to the defaults
        // constructor, which ignores the value of any parameter whose mask bit is still set.
        var minTemp: Float? = 0F
        var maxTemp: Float? = 0F
        var startTime: Long? = 0L
        var endTime: Long? = 0L

        reader.beginObject()
        // Bits 0 to 3 map to the four properties in options order, and each key that is read
        // clears its bit.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    minTemp = floatAdapter.fromJson(reader)
                    // A JSON null throws here rather than falling back to the default of zero.
                    if (minTemp == null) {
                        throw Util.unexpectedNull("minTemp", "minTemp", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    maxTemp = floatAdapter.fromJson(reader)
                    if (maxTemp == null) {
                        throw Util.unexpectedNull("maxTemp", "maxTemp", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    startTime = longAdapter.fromJson(reader)
                    if (startTime == null) {
                        throw Util.unexpectedNull("startTime", "startTime", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    endTime = longAdapter.fromJson(reader)
                    if (endTime == null) {
                        throw Util.unexpectedNull("endTime", "endTime", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // Only when all four bits are cleared, giving 0xfffffff0, is every value known to come
        // from the JSON, so the non-null assertions below cannot fail.
        if (mask0 == 0xfffffff0.toInt()) {
            return TempChartDTO(
                minTemp = minTemp!!,
                maxTemp = maxTemp!!,
                startTime = startTime!!,
                endTime = endTime!!
            )
        } else {
            // Example: {"minTemp":1.5,"endTime":9} clears bits 0 and 3, leaving mask0 at
            // 0xfffffff6, so maxTemp and startTime take the class defaults of zero.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: TempChartDTO::class.java.getDeclaredConstructor(Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
                    it }
            return localConstructor.newInstance(
                minTemp,
                maxTemp,
                startTime,
                endTime,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TempChartDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("minTemp")
        floatAdapter.toJson(writer, value_.minTemp)
        writer.name("maxTemp")
        floatAdapter.toJson(writer, value_.maxTemp)
        writer.name("startTime")
        longAdapter.toJson(writer, value_.startTime)
        writer.name("endTime")
        longAdapter.toJson(writer, value_.endTime)
        writer.endObject()
    }
}
