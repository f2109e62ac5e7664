/*
 * Reads and writes SetTakePhotoControl as a JSON object with the single boolean key "enable".
 * fromJson walks the object's names, keeps the last "enable" value it sees and skips any other key
 * along with its value. toJson writes the same key back, so output from toJson reads back into an
 * equal flag.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [SetTakePhotoControl]
 *
 */
class SetTakePhotoControlJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SetTakePhotoControl>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enable")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "enable")

  /**
   * The capacity 41 is the exact length of the result: 21 characters of prefix, 19 of class name
   * and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SetTakePhotoControl").append(')')
    }

  override fun fromJson(reader: JsonReader): SetTakePhotoControl {
    var enable: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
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
    // A missing "enable" key is an error here, while an explicit JSON null was already rejected
    // inside the loop.
    return SetTakePhotoControl(
        enable = enable ?: throw Util.missingProperty("enable", "enable", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SetTakePhotoControl?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    booleanAdapter.toJson(writer, value_.enable)
    writer.endObject()
  }
}
