/*
 * Converts SleepOxygenPoint objects to and from JSON objects with the keys startTime, endTime,
 * maxVal, minVal and type. fromJson reads the keys in any order into local nullable holders. It
 * builds the point only after the whole object has been consumed, so all five fields must be
 * present and non-null. toJson writes the same five keys in a fixed order, using one String
 * adapter for the two times and one Int adapter for the three numbers.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SleepOxygenPointJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SleepOxygenPoint>() {
  /**
   * The key order here fixes the indices 0 to 4 that selectName returns in fromJson; reordering it
   * without updating the when branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("startTime", "endTime",
      "maxVal", "minVal", "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "startTime")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "maxVal")

  override fun toString(): String = "GeneratedJsonAdapter(SleepOxygenPoint)"

  override fun fromJson(reader: JsonReader): SleepOxygenPoint {
    var startTime: String? = null
    var endTime: String? = null
    var maxVal: Int? = null
    var minVal: Int? = null
    var type: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so its last occurrence wins. An explicit JSON
      // null throws at once instead of falling through to the missing-property check after the
      // loop.
      when (reader.selectName(options)) {
        0 -> startTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
            "startTime", reader)
        1 -> endTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime",
            "endTime", reader)
        2 -> maxVal = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxVal", "maxVal",
            reader)
        3 -> minVal = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minVal", "minVal",
            reader)
        4 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
	  }
    reader.endObject()
    // The checks run in parameter order, so an object lacking both endTime and type reports
    // endTime.
    return SleepOxygenPoint(
        startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
        endTime = endTime ?: throw Util.missingProperty("endTime", "endTime", reader),
        maxVal = maxVal ?: throw Util.missingProperty("maxVal", "maxVal", reader),
        minVal = minVal ?: throw Util.missingProperty("minVal", "minVal", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SleepOxygenPoint?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	  }
    writer.beginObject()
    writer.name("startTime")
    stringAdapter.toJson(writer, value.startTime)
    writer.name("endTime")
    stringAdapter.toJson(writer, value.endTime)
    writer.name("maxVal")
    intAdapter.toJson(writer, value.maxVal)
    writer.name("minVal")
    intAdapter.toJson(writer, value.minVal)
    writer.name("type")
    intAdapter.toJson(writer, value.type)
    writer.endObject()
	}
}
