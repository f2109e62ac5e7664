/*
 * Reads and writes SetTemperatureControl as a JSON object with one boolean key, "enable". Unknown
 * keys are skipped together with their values, a repeated "enable" keeps the last value, and
 * toJson writes only that key.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [SetTemperatureControl]
 *
 */
class SetTemperatureControlJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SetTemperatureControl>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enable")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "enable")

  /**
   * The capacity 43 matches the final length: 21 characters of prefix, 21 of class name and 1
   * closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SetTemperatureControl").append(')')
    }

  override fun fromJson(reader: JsonReader): SetTemperatureControl {
    var enable: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // selectName returns 0 for "enable" and -1 for any other name, and a JSON null for
        // "enable" fails at once instead of leaving the field unset.
        0 -> enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable",
            "enable", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SetTemperatureControl(
        enable = enable ?: throw Util.missingProperty("enable", "enable", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SetTemperatureControl?) {
    // This adapter cannot write a null value directly; only an adapter wrapped with nullSafe()
    // writes JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    booleanAdapter.toJson(writer, value_.enable)
    writer.endObject()
  }
}
