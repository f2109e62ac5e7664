/*
 * Reads and writes SportWeekDTO as a JSON object that holds an optional statistics object and a
 * required list of records. The statistics value goes to whatever adapter Moshi supplies for
 * SportStatisticsDTO, and the list goes to an adapter for List<SportRecordDTO>. Both adapters are
 * looked up once, when this adapter is constructed. Unlike the statistics field,
 * exerciseRecordList must be present and non-null, or fromJson throws.
 */
package com.calrovia.alice.business.sport.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SportWeekDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SportWeekDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sportStatisticsInfo",
            "exerciseRecordList")

    private val nullableSportStatisticsDTOAdapter: JsonAdapter<SportStatisticsDTO?> =
            moshi.adapter(SportStatisticsDTO::class.java, emptySet(), "sportStatisticsInfo")

    /**
     * Types.newParameterizedType builds the List<SportRecordDTO> type at runtime, because a plain
     * class literal would lose the element type.
     */
    private val listOfSportRecordDTOAdapter: JsonAdapter<List<SportRecordDTO>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SportRecordDTO::class.java),
            emptySet(), "exerciseRecordList")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("SportWeekDTO").append(')') }

    override fun fromJson(reader: JsonReader): SportWeekDTO {
        reader.beginObject()
        var sportStatisticsInfo: SportStatisticsDTO? = null
        var exerciseRecordList: List<SportRecordDTO>? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> sportStatisticsInfo = this.nullableSportStatisticsDTOAdapter.fromJson(reader)
                // An explicit JSON null for the list fails here with unexpectedNull, which names
                // the field and the reader's path.
                1 -> exerciseRecordList = this.listOfSportRecordDTOAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("exerciseRecordList", "exerciseRecordList", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys and their values are discarded, so extra fields in the JSON do
                    // not stop the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SportWeekDTO(
            sportStatisticsInfo = sportStatisticsInfo,
            exerciseRecordList = exerciseRecordList ?: throw Util.missingProperty("exerciseRecordList",
                    "exerciseRecordList", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SportWeekDTO?) {
        // Null input is rejected, so callers that need null output must use nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sportStatisticsInfo")
        this.nullableSportStatisticsDTOAdapter.toJson(writer, value_.sportStatisticsInfo)
        writer.name("exerciseRecordList")
        this.listOfSportRecordDTOAdapter.toJson(writer, value_.exerciseRecordList)
        writer.endObject()
    }
}
