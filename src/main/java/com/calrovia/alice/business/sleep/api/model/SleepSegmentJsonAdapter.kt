/*
 * Converts SleepSegment to and from a JSON object with four required keys. fromJson reads keys in
 * any order and skips unknown ones. An explicit JSON null fails as soon as it is read. A key that
 * is never seen fails only after the whole object has been read. The two time fields share one
 * Long adapter. toJson writes all four keys in fixed order and refuses a null segment.
 */
package com.calrovia.alice.business.sleep.api.model

import com.calrovia.alice.upload.enums.SleepStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SleepSegmentJsonAdapter(moshi: Moshi) : JsonAdapter<SleepSegment>() {
  /**
   * The order gives the indexes 0 to 3 that the when in fromJson maps to fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("duration", "endTime", "sleepStatus", "startTime")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "duration")

  /**
   * Used for both endTime and startTime.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "endTime")

  private val sleepStatusAdapter: JsonAdapter<SleepStatus> = moshi.adapter(SleepStatus::class.java, emptySet(), "sleepStatus")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SleepSegment").append(')') }

  override fun fromJson(reader: JsonReader): SleepSegment {
    var duration: Int? = null
    var endTime: Long? = null
    var sleepStatus: SleepStatus? = null
    var startTime: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null result means the JSON value was null; unexpectedNull builds an error naming the
          // property and the reader's path.
          duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
              "duration", reader)}
        1 -> {
          endTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime", "endTime",
              reader)}
        2 -> {
          sleepStatus = sleepStatusAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("sleepStatus", "sleepStatus", reader)}
        3 -> {
          startTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
              "startTime", reader)}
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue drops the whole value, nested objects included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each local still null here means its key was absent. For example,
    // {"duration":5,"endTime":9,"startTime":4} fails on sleepStatus with missingProperty.
    return SleepSegment(
        duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
        endTime = endTime ?: throw Util.missingProperty("endTime", "endTime", reader),
        sleepStatus = sleepStatus ?: throw Util.missingProperty("sleepStatus", "sleepStatus",
            reader),
        startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SleepSegment?) {
    // Callers that may pass null must wrap the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("duration")
    intAdapter.toJson(writer, value_.duration)
    writer.name("endTime")
    longAdapter.toJson(writer, value_.endTime)
    writer.name("sleepStatus")
    sleepStatusAdapter.toJson(writer, value_.sleepStatus)
    writer.name("startTime")
    longAdapter.toJson(writer, value_.startTime)
    writer.endObject()
  }
}
