/*
 * Reads and writes SleepWeekDTO as JSON through Moshi. Each JSON key is matched by its index in
 * options, and its value is handed to one of four child adapters that Moshi supplies when the
 * adapter is built. sleepDayData and sleepRatios are required, so parsing throws if either is
 * missing or explicitly null. The other seven fields may be absent or null. Writing emits all nine
 * names in one fixed order, and the child adapters decide how null values come out.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class SleepWeekDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SleepWeekDTO>() {
  /**
   * The position of each name in this list is the index selectName returns, so the cases 0 to 8 in
   * fromJson must stay in the same order; for example, "earliestFallSleep" is index 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("avgFallSleepDuration",
      "avgSleepDuration", "avgSleepScore", "earliestFallSleep", "latestFallSleep", "latestWakeUp",
      "reachGoalDays", "sleepDayData", "sleepRatios")

  /**
   * One adapter serves all four SleepBaseDTO fields; Moshi uses the property name given here only
   * in its error messages.
   */
  private val nullableSleepBaseDTOAdapter: JsonAdapter<SleepBaseDTO?> =
      moshi.adapter(SleepBaseDTO::class.java, emptySet(), "avgFallSleepDuration")

  /**
   * javaObjectType asks for the boxed Long, so a JSON null can be read into the nullable fields.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "earliestFallSleep")

  private val listOfNullableSleepDayDataAdapter: JsonAdapter<List<SleepDayData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SleepDayData::class.java),
      emptySet(), "sleepDayData")

  private val listOfSleepBaseDTOAdapter: JsonAdapter<List<SleepBaseDTO>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SleepBaseDTO::class.java),
      emptySet(), "sleepRatios")

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SleepWeekDTO").append(')') }

  /**
   * Keys may arrive in any order; if a key repeats, the later value overwrites the earlier one in
   * its local variable.
   */
  public override fun fromJson(reader: JsonReader): SleepWeekDTO {
    var avgFallSleepDuration: SleepBaseDTO? = null
    var avgSleepDuration: SleepBaseDTO? = null
    var avgSleepScore: SleepBaseDTO? = null
    var earliestFallSleep: Long? = null
    var latestFallSleep: Long? = null
    var latestWakeUp: Long? = null
    var reachGoalDays: SleepBaseDTO? = null
    var sleepDayData: List<SleepDayData>? = null
    var sleepRatios: List<SleepBaseDTO>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> avgFallSleepDuration = nullableSleepBaseDTOAdapter.fromJson(reader)
        1 -> avgSleepDuration = nullableSleepBaseDTOAdapter.fromJson(reader)
        2 -> avgSleepScore = nullableSleepBaseDTOAdapter.fromJson(reader)
        3 -> earliestFallSleep = nullableLongAdapter.fromJson(reader)
        4 -> latestFallSleep = nullableLongAdapter.fromJson(reader)
        5 -> latestWakeUp = nullableLongAdapter.fromJson(reader)
        6 -> reachGoalDays = nullableSleepBaseDTOAdapter.fromJson(reader)
        // This handles an explicit JSON null; an absent key is caught later, when the object is
        // built.
        7 -> sleepDayData = listOfNullableSleepDayDataAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("sleepDayData", "sleepDayData", reader)
        8 -> sleepRatios = listOfSleepBaseDTOAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("sleepRatios", "sleepRatios", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value lets extra keys from the server pass without
          // failing the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"sleepRatios":[]} with no sleepDayData ends in missingProperty for
    // sleepDayData, while an absent nullable field such as latestWakeUp simply stays null.
    return SleepWeekDTO(
        avgFallSleepDuration = avgFallSleepDuration,
        avgSleepDuration = avgSleepDuration,
        avgSleepScore = avgSleepScore,
        earliestFallSleep = earliestFallSleep,
        latestFallSleep = latestFallSleep,
        latestWakeUp = latestWakeUp,
        reachGoalDays = reachGoalDays,
        sleepDayData = sleepDayData ?: throw Util.missingProperty("sleepDayData", "sleepDayData",
            reader),
        sleepRatios = sleepRatios ?: throw Util.missingProperty("sleepRatios", "sleepRatios",
            reader)
    )
  }

  /**
   * A null DTO is rejected outright; callers that need null support must wrap this adapter with
   * nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: SleepWeekDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // With serializeNulls off, JsonWriter drops a name whose value is written as null, so absent
    // optional fields are left out of the output.
    writer.beginObject()
    writer.name("avgFallSleepDuration")
    nullableSleepBaseDTOAdapter.toJson(writer, value_.avgFallSleepDuration)
    writer.name("avgSleepDuration")
    nullableSleepBaseDTOAdapter.toJson(writer, value_.avgSleepDuration)
    writer.name("avgSleepScore")
    nullableSleepBaseDTOAdapter.toJson(writer, value_.avgSleepScore)
    writer.name("earliestFallSleep")
    nullableLongAdapter.toJson(writer, value_.earliestFallSleep)
    writer.name("latestFallSleep")
    nullableLongAdapter.toJson(writer, value_.latestFallSleep)
    writer.name("latestWakeUp")
    nullableLongAdapter.toJson(writer, value_.latestWakeUp)
    writer.name("reachGoalDays")
    nullableSleepBaseDTOAdapter.toJson(writer, value_.reachGoalDays)
    writer.name("sleepDayData")
    listOfNullableSleepDayDataAdapter.toJson(writer, value_.sleepDayData)
    writer.name("sleepRatios")
    listOfSleepBaseDTOAdapter.toJson(writer, value_.sleepRatios)
    writer.endObject()
  }
}
