/*
 * Converts HRIntervalInfoDTO to and from a JSON object with Moshi. It pairs an int adapter for the
 * two heart-rate bounds with a long adapter for the measurement date. Reading fills nullable
 * locals as keys arrive in any order and skips unrecognised keys. Only after the object closes
 * does it check that all three keys were present. Writing emits the keys in declaration order.
 */
package com.calrovia.alice.business.heartrate.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class HRIntervalInfoDTOJsonAdapter(moshi: Moshi) : JsonAdapter<HRIntervalInfoDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("dailyMaxHeartRate", "dailyMinHeartRate", "measurementDate")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "dailyMaxHeartRate")
    /**
     * measurementDate is read as a 64-bit Long, so values past the Int range, such as 3000000000,
     * still fit.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "measurementDate")

    override fun fromJson(reader: JsonReader): HRIntervalInfoDTO {
        var dailyMaxHeartRate: Int? = null
        var dailyMinHeartRate: Int? = null
        var measurementDate: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> dailyMaxHeartRate =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dailyMaxHeartRate", "dailyMaxHeartRate", reader)
                1 -> dailyMinHeartRate =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dailyMinHeartRate", "dailyMinHeartRate", reader)
                // An explicit null for the date throws here, separately from the missing-key check
                // after the loop.
                2 -> measurementDate =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("measurementDate", "measurementDate", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both name and value moves the reader to the next key, so unknown
                    // fields do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"dailyMaxHeartRate":120,"dailyMinHeartRate":55} the date local is still null, so
        // missingProperty throws for measurementDate.
        return HRIntervalInfoDTO(
            dailyMaxHeartRate = dailyMaxHeartRate ?: throw Util.missingProperty(
                "dailyMaxHeartRate",
                "dailyMaxHeartRate", reader
            ),
            dailyMinHeartRate = dailyMinHeartRate ?: throw Util.missingProperty(
                "dailyMinHeartRate",
                "dailyMinHeartRate", reader
            ),
            measurementDate = measurementDate ?: throw Util.missingProperty("measurementDate", "measurementDate", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: HRIntervalInfoDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dailyMaxHeartRate")
        intAdapter.toJson(writer, value_.dailyMaxHeartRate)
        writer.name("dailyMinHeartRate")
        intAdapter.toJson(writer, value_.dailyMinHeartRate)
        writer.name("measurementDate")
        longAdapter.toJson(writer, value_.measurementDate)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 39 equals the result length: 21 prefix characters, 17 for the class name and 1
        // closing parenthesis.
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("HRIntervalInfoDTO").append(')')
        }
    }
}
