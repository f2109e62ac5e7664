/*
 * Converts SleepEveryDay to and from JSON objects through Moshi. fromJson matches each key by its
 * index in options, reads the three Long fields with one shared adapter and reachGoal with a
 * nullable Boolean adapter, and then calls the constructor directly. No default values are
 * involved, so unlike SleepDetailDTOJsonAdapter there is no bit mask and no reflective
 * constructor.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SleepEveryDayJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SleepEveryDay>() {
  /**
   * Indices 0 to 3 here are the when branches in fromJson, so the two must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("awakeningTime", "sleepTime",
      "startOfBelongDay", "reachGoal")

  /**
   * Reused for awakeningTime, sleepTime and startOfBelongDay, since all three are non-null Long.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "awakeningTime")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.java, emptySet(), "reachGoal")

  /**
   * 35 is the exact length of "GeneratedJsonAdapter(SleepEveryDay)": 21 plus 13 plus 1.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SleepEveryDay").append(')') }

  override fun fromJson(reader: JsonReader): SleepEveryDay {
    var awakeningTime: Long? = null
    var sleepTime: Long? = null
    var startOfBelongDay: Long? = null
    var reachGoal: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> awakeningTime =
            longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("awakeningTime",
                "awakeningTime", reader)
        1 -> sleepTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sleepTime",
            "sleepTime", reader)
        2 -> startOfBelongDay = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startOfBelongDay",
            "startOfBelongDay", reader)
        // reachGoal may stay null whether its key is missing or holds an explicit null; the other
        // three fail in either case.
        3 -> reachGoal = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each required Long is checked only after the whole object is consumed, so missingProperty
    // reports a key that never appeared, not an explicit null.
    return SleepEveryDay(
        awakeningTime = awakeningTime ?: throw Util.missingProperty("awakeningTime", "awakeningTime",
            reader),
        sleepTime = sleepTime ?: throw Util.missingProperty("sleepTime", "sleepTime", reader),
        startOfBelongDay = startOfBelongDay ?: throw Util.missingProperty("startOfBelongDay",
            "startOfBelongDay", reader),
        reachGoal = reachGoal,
    )
  }

  /**
   * Non-null input is required; callers that need to write null must wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: SleepEveryDay?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("awakeningTime")
    longAdapter.toJson(writer, value_.awakeningTime)
    writer.name("sleepTime")
    longAdapter.toJson(writer, value_.sleepTime)
    writer.name("startOfBelongDay")
    longAdapter.toJson(writer, value_.startOfBelongDay)
    writer.name("reachGoal")
    nullableBooleanAdapter.toJson(writer, value_.reachGoal)
    writer.endObject()
  }
}
