/*
 * Converts SleepRegularPattern to and from a JSON object with the keys earliestFallSleep,
 * latestWakeUp and sleepDayData, using value adapters taken from the Moshi instance passed in.
 * fromJson reads keys in any order into nullable locals, skips unknown keys and builds the object
 * only after the closing brace. Absent keys and JSON nulls both stay null. toJson writes the three
 * names in fixed order and leaves null values to the writer.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SleepRegularPatternJsonAdapter(moshi: Moshi) : JsonAdapter<SleepRegularPattern>() {
  /**
   * Each name's position here is the index that selectName returns, so the when branches in
   * fromJson must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("earliestFallSleep", "latestWakeUp",
      "sleepDayData")

  /**
   * The boxed Long type lets JSON null come back as null; both time fields share this one adapter.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "earliestFallSleep")

  /**
   * Reads and writes a list of SleepEveryDay items; a JSON null gives a null list rather than an
   * empty one.
   */
  private val nullableMutableListOfSleepEveryDayAdapter: JsonAdapter<MutableList<SleepEveryDay>?>
      = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      SleepEveryDay::class.java), emptySet(), "sleepDayData")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SleepRegularPattern").append(')') }

  override fun fromJson(reader: JsonReader): SleepRegularPattern {
    var earliestFallSleep: Long? = null
    var latestWakeUp: Long? = null
    var sleepDayData: MutableList<SleepEveryDay>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> earliestFallSleep = nullableLongAdapter.fromJson(reader)
        1 -> latestWakeUp = nullableLongAdapter.fromJson(reader)
        2 -> sleepDayData = nullableMutableListOfSleepEveryDayAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also drops nested objects or arrays, so unexpected structures do not break
          // the loop.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key that never appeared keeps its null default.
    return SleepRegularPattern(
        earliestFallSleep = earliestFallSleep,
        latestWakeUp = latestWakeUp,
        sleepDayData = sleepDayData
    )
  }

  override fun toJson(writer: JsonWriter, value_: SleepRegularPattern?) {
    if (value_ == null) {
      // Only a non-null pattern can be written.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("earliestFallSleep")
    nullableLongAdapter.toJson(writer, value_.earliestFallSleep)
    writer.name("latestWakeUp")
    nullableLongAdapter.toJson(writer, value_.latestWakeUp)
    writer.name("sleepDayData")
    nullableMutableListOfSleepEveryDayAdapter.toJson(writer, value_.sleepDayData)
    writer.endObject()
  }
}
