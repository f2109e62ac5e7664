/*
 * Reads and writes SetHeartRateDetect as a JSON object with one required boolean key, "enable".
 * The class has no defaulted properties, so no bit mask or reflective constructor is needed.
 * fromJson calls the constructor directly once the object closes, and toJson always writes the
 * key.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SetHeartRateDetectJsonAdapter(moshi: Moshi) : JsonAdapter<SetHeartRateDetect>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enable")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "enable")

  override fun toString(): String = "GeneratedJsonAdapter(SetHeartRateDetect)"

  override fun fromJson(reader: JsonReader): SetHeartRateDetect {
    // Stays null until the key is seen, so absence can be told apart from false and reported by
    // missingProperty at the end.
    var enable: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for enable is rejected here rather than treated as false.
          enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable", "enable",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unknown name and its value must be skipped so the reader stays positioned at
          // the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SetHeartRateDetect(
        enable = enable ?: throw Util.missingProperty("enable", "enable", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SetHeartRateDetect?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    booleanAdapter.toJson(writer, value_.enable)
    writer.endObject()
  }
}
