/*
 * Serializes and parses TodayDataJson, whose single data field holds a TodayDataDTO handled by the
 * TodayDataDTO adapter from the Moshi instance; unknown keys are skipped and the data key must be
 * present.
 */
package com.calrovia.alice.business.today.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class TodayDataJsonJsonAdapter(moshi: Moshi) : JsonAdapter<TodayDataJson>() {
    public override fun toJson(writer: JsonWriter, value_: TodayDataJson?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("data")
        todayDataDTOAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    /**
     * Capacity 35 covers 21 prefix characters, 13 for the class name and one closing parenthesis.
     */
    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("TodayDataJson").append(')')
    }

    public override fun fromJson(reader: JsonReader): TodayDataJson {
        var data_: TodayDataDTO? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data_ = todayDataDTOAdapter.fromJson(reader)
                    // An explicit null for data fails here with an unexpected-null error.
                    if (data_ == null) throw Util.unexpectedNull("data_", "data", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without a data key fails with a missing-property error instead of building
        // TodayDataJson.
        return TodayDataJson(
            data = data_ ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val todayDataDTOAdapter: JsonAdapter<TodayDataDTO> =
        moshi.adapter(TodayDataDTO::class.java, emptySet(), "data")
}
