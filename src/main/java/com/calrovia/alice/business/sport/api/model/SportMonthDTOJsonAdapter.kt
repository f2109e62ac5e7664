/*
 * Converts SportMonthDTO to and from a JSON object with two keys, handing each key's value to a
 * nested Moshi adapter that is looked up once in the constructor. Reading walks the object's names
 * in any order and matches each against a fixed options table by index. Unknown keys are skipped,
 * and a key that is absent leaves its field null. Writing names each field in turn and passes its
 * value, null or not, to that field's adapter; whether null keys show up in the output depends on
 * the writer's serializeNulls setting.
 */
package com.calrovia.alice.business.sport.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SportMonthDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SportMonthDTO>() {
  /**
   * The position of each name here is the index selectName returns, so it must match the when
   * branches in fromJson: 0 is sportStatisticsInfo and 1 is weekSportsInfoList.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sportStatisticsInfo",
      "weekSportsInfoList")

  private val nullableSportStatisticsDTOAdapter: JsonAdapter<SportStatisticsDTO?> =
      moshi.adapter(SportStatisticsDTO::class.java, emptySet(), "sportStatisticsInfo")

  /**
   * The element type is given through a parameterized List<SportWeekDTO> type so that Moshi can
   * resolve an adapter that reads each week entry.
   */
  private val nullableListOfSportWeekDTOAdapter: JsonAdapter<List<SportWeekDTO>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SportWeekDTO::class.java),
      emptySet(), "weekSportsInfoList")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SportMonthDTO").append(')') }

  override fun fromJson(reader: JsonReader): SportMonthDTO {
    var sportStatisticsInfo: SportStatisticsDTO? = null
    var weekSportsInfoList: List<SportWeekDTO>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence in the JSON wins.
      when (reader.selectName(options)) {
        0 -> sportStatisticsInfo = nullableSportStatisticsDTOAdapter.fromJson(reader)
        1 -> weekSportsInfoList = nullableListOfSportWeekDTOAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SportMonthDTO(
        sportStatisticsInfo = sportStatisticsInfo,
        weekSportsInfoList = weekSportsInfoList
    )
  }

  /**
   * A null DTO throws here instead of being written as JSON null, so callers that need null
   * support must use nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: SportMonthDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sportStatisticsInfo")
    nullableSportStatisticsDTOAdapter.toJson(writer, value_.sportStatisticsInfo)
    writer.name("weekSportsInfoList")
    nullableListOfSportWeekDTOAdapter.toJson(writer, value_.weekSportsInfoList)
    writer.endObject()
  }
}
