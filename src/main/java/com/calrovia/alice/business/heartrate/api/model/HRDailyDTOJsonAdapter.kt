/*
 * Converts HRDailyDTO to and from a JSON object through Moshi's streaming reader and writer.
 * Reading matches each key against a fixed name table and hands its value to a list adapter or an
 * int adapter, both built once from the given Moshi. The DTO is built only after the object
 * closes. Writing emits all three keys in a set order.
 */
package com.calrovia.alice.business.heartrate.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class HRDailyDTOJsonAdapter(moshi: Moshi) : JsonAdapter<HRDailyDTO>() {
    /**
     * selectName returns a position in this table: 0 for the list, 1 for the maximum and 2 for the
     * minimum, so reordering it without changing the when branches would send values to the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dailyHeartRateList", "dailyMaxHeartRate", "dailyMinHeartRate")

    private val mutableListOfIntAdapter: JsonAdapter<MutableList<Int>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "dailyHeartRateList")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "dailyMaxHeartRate")

    override fun fromJson(reader: JsonReader): HRDailyDTO {
        // Each local stays null until its key is read, which lets the final step tell an absent
        // key from a present one.
        var dailyHeartRateList: MutableList<Int>? = null
        var dailyMaxHeartRate: Int? = null
        var dailyMinHeartRate: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once, before the missing-key check; a
                // repeated key overwrites the earlier value.
                0 -> dailyHeartRateList =
                    mutableListOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "dailyHeartRateList",
                        "dailyHeartRateList", reader
                    )
                1 -> dailyMaxHeartRate =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dailyMaxHeartRate", "dailyMaxHeartRate", reader)
                2 -> dailyMinHeartRate =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dailyMinHeartRate", "dailyMinHeartRate", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Presence is checked only after the loop, so keys may come in any order. For example,
        // {"dailyMinHeartRate":50,"dailyHeartRateList":[60],"dailyMaxHeartRate":90} still builds a
        // DTO, while {"dailyMaxHeartRate":90} throws missingProperty.
        reader.endObject()
        return HRDailyDTO(
            dailyHeartRateList = dailyHeartRateList ?: throw Util.missingProperty(
                "dailyHeartRateList",
                "dailyHeartRateList",
                reader
            ),
            dailyMaxHeartRate = dailyMaxHeartRate ?: throw Util.missingProperty("dailyMaxHeartRate", "dailyMaxHeartRate", reader),
            dailyMinHeartRate = dailyMinHeartRate ?: throw Util.missingProperty("dailyMinHeartRate", "dailyMinHeartRate", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: HRDailyDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dailyHeartRateList")
        mutableListOfIntAdapter.toJson(writer, value_.dailyHeartRateList)
        writer.name("dailyMaxHeartRate")
        intAdapter.toJson(writer, value_.dailyMaxHeartRate)
        writer.name("dailyMinHeartRate")
        intAdapter.toJson(writer, value_.dailyMinHeartRate)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 32 is the exact length: 21 characters for the prefix, 10 for the class name and
        // 1 for the parenthesis.
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("HRDailyDTO").append(')')
        }
    }
}
