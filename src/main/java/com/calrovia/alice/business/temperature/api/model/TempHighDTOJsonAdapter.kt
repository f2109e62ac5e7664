/*
 * Converts TempHighDTO to and from a JSON object with the keys date and temp. Neither property has
 * a default, so fromJson needs no mask or reflected constructor: it reads both keys into nullable
 * locals and calls the constructor directly. toJson writes date, then temp.
 */
package com.calrovia.alice.business.temperature.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TempHighDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TempHighDTO>() {
    /**
     * Case 0 is date and case 1 is temp; any other name maps to -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date", "temp")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "date")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
        emptySet(), "temp")

    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("TempHighDTO").append(')') }

    override fun fromJson(reader: JsonReader): TempHighDTO {
        var date: Long? = null
        var temp: Float? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    date = longAdapter.fromJson(reader)
                    // An explicit null throws unexpectedNull, whereas a missing key reaches
                    // missingProperty below; a repeated key keeps its last value.
                    if (date == null) {
                        throw Util.unexpectedNull("date", "date", reader)
                    }
                }
                1 -> {
                    temp = floatAdapter.fromJson(reader)
                    if (temp == null) {
                        throw Util.unexpectedNull("temp", "temp", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Example: {"date":5} ends with temp still null, so the elvis operator throws a
        // missing-property error for temp.
        return TempHighDTO(
            date = date ?: throw Util.missingProperty("date", "date", reader),
            temp = temp ?: throw Util.missingProperty("temp", "temp", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TempHighDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("date")
        longAdapter.toJson(writer, value_.date)
        writer.name("temp")
        floatAdapter.toJson(writer, value_.temp)
        writer.endObject()
    }
}
