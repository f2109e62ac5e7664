/*
 * Converts SleepRatioDTO to and from JSON. duration and sleepRatio are required integers.
 * sleepStatus goes through Moshi's adapter for SleepStatus and may be absent or null. No parameter
 * has a default, so fromJson calls the constructor directly once the object has been consumed.
 */
package com.calrovia.alice.business.sleep.api.model

import com.calrovia.alice.upload.enums.SleepStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("NullableProblems")
class SleepRatioDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SleepRatioDTO>() {
  /**
   * The indices 0, 1 and 2 that selectName returns follow this key order.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("duration", "sleepRatio", "sleepStatus")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "duration")

  private val nullableSleepStatusAdapter: JsonAdapter<SleepStatus?> =
      moshi.adapter(SleepStatus::class.java, emptySet(), "sleepStatus")

  override fun toString(): String = "GeneratedJsonAdapter(SleepRatioDTO)"

  override fun fromJson(reader: JsonReader): SleepRatioDTO {
    var duration: Int? = null
    var sleepRatio: Int? = null
    var sleepStatus: SleepStatus? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        1 -> sleepRatio = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sleepRatio",
            "sleepRatio", reader)
        // There is no null check here: both a JSON null and a missing key leave sleepStatus null.
        2 -> sleepStatus = nullableSleepStatusAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
	  }
    reader.endObject()
    // Required fields are checked only after endObject, so a missing duration is reported after
    // the whole object has been read.
    return SleepRatioDTO(
        duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
        sleepRatio = sleepRatio ?: throw Util.missingProperty("sleepRatio", "sleepRatio", reader),
        sleepStatus = sleepStatus
    )
	}

  @Suppress("NullableProblems")
  override fun toJson(writer: JsonWriter, value: SleepRatioDTO?) {
    // This adapter cannot write a null DTO; callers that need nullable output wrap it with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	  }
    writer.beginObject()
    writer.name("duration")
    intAdapter.toJson(writer, value.duration)
    writer.name("sleepRatio")
    intAdapter.toJson(writer, value.sleepRatio)
    writer.name("sleepStatus")
    nullableSleepStatusAdapter.toJson(writer, value.sleepStatus)
    writer.endObject()
	}
}
