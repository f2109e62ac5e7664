/*
 * Maps JsonDataString to a JSON object with a single data key holding a string or null; other keys
 * are skipped, and a missing key gives null.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class JsonDataStringJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JsonDataString>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "data")

  /**
   * 36 is the exact length: 21 prefix characters, 14 for JsonDataString and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("JsonDataString").append(')') }

  override fun fromJson(reader: JsonReader): JsonDataString {
    var data: String? = null
    // This throws if the next token is not an object, so a bare JSON string cannot be read as
    // JsonDataString.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> data = this.nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return JsonDataString(
        data = data
    )
  }

  override fun toJson(writer: JsonWriter, value_: JsonDataString?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    this.nullableStringAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
