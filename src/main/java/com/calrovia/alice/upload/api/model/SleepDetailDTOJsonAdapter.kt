/*
 * Converts a SleepDetailDTO to and from a JSON object with the keys duration, endTime, sleepStatus
 * and startTime. fromJson reads keys in any order into nullable locals and builds the DTO after
 * the object closes. duration, endTime and startTime must be present and non-null or a
 * JsonDataException is thrown, while sleepStatus may be missing or null. A single long adapter
 * serves both endTime and startTime. toJson writes all four keys in a fixed order and rejects a
 * null DTO.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.upload.enums.SleepStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SleepDetailDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SleepDetailDTO>() {
  /**
   * Indices 0 to 3 map to duration, endTime, sleepStatus and startTime in the when branches below,
   * so both lists must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("duration", "endTime",
      "sleepStatus", "startTime")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "duration")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "endTime")

  private val nullableSleepStatusAdapter: JsonAdapter<SleepStatus?> =
      moshi.adapter(SleepStatus::class.java, emptySet(), "sleepStatus")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SleepDetailDTO").append(')')
      }

  override fun fromJson(reader: JsonReader): SleepDetailDTO {
    var duration: Int? = null
    var endTime: Long? = null
    var sleepStatus: SleepStatus? = null
    var startTime: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        1 -> endTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime",
            "endTime", reader)
        // No unexpectedNull check follows, so a JSON null and an absent key both leave sleepStatus
        // null.
        2 -> sleepStatus = nullableSleepStatusAdapter.fromJson(reader)
        3 -> startTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
            "startTime", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example {"duration":30,"startTime":1,"endTime":2} yields sleepStatus null, but dropping
    // startTime throws missingProperty for startTime.
    return SleepDetailDTO(
        duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
        endTime = endTime ?: throw Util.missingProperty("endTime", "endTime", reader),
        sleepStatus = sleepStatus,
        startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SleepDetailDTO?) {
    // Null DTOs are not handled here, so callers that may pass null must use the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("duration")
    intAdapter.toJson(writer, value_.duration)
    writer.name("endTime")
    longAdapter.toJson(writer, value_.endTime)
    writer.name("sleepStatus")
    nullableSleepStatusAdapter.toJson(writer, value_.sleepStatus)
    writer.name("startTime")
    longAdapter.toJson(writer, value_.startTime)
    writer.endObject()
  }
}
