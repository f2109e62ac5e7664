/*
 * Reads and writes SetTimeFormat as a JSON object with one key, "format", whose value goes through
 * Moshi's adapter for TimeFormatType. A missing key is not an error here: fromJson falls back to
 * the constructor default, System.
 */
package com.calrovia.alice.sdk.setting.model

import com.calrovia.alice.sdk.setting.enums.TimeFormatType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [SetTimeFormat]
 *
 */
class SetTimeFormatJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SetTimeFormat>() {
  private val options: JsonReader.Options = JsonReader.Options.of("format")

  private val timeFormatTypeAdapter: JsonAdapter<TimeFormatType> =
      moshi.adapter(TimeFormatType::class.java, emptySet(), "format")

  /**
   * The capacity 35 is the exact length: 21 characters of prefix, 13 for "SetTimeFormat" and 1
   * closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SetTimeFormat").append(')')
    }

  override fun fromJson(reader: JsonReader): SetTimeFormat {
    var format: TimeFormatType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a JSON null value still throws, and only an absent key takes
        // the default.
        0 -> format = timeFormatTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("format",
            "format", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "format" falls back to the constructor default
    return if (format == null) SetTimeFormat() else SetTimeFormat(
        format = format
    )
  }

  override fun toJson(writer: JsonWriter, value_: SetTimeFormat?) {
    // This adapter writes only non-null values; wrap it with nullSafe() to write null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("format")
    timeFormatTypeAdapter.toJson(writer, value_.format)
    writer.endObject()
  }
}
