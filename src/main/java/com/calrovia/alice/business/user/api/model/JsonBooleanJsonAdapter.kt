/*
 * Reads and writes JsonBoolean as a JSON object with keys code, data and status. fromJson starts
 * each field as null, overwrites it for each matching key and calls the constructor directly, with
 * no mask, so a missing key simply leaves null.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class JsonBooleanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JsonBoolean>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "data", "status")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "code")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "data")

  /**
   * The capacity of 33 is the exact length: 21 prefix characters, 11 for JsonBoolean and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("JsonBoolean").append(')') }

  override fun fromJson(reader: JsonReader): JsonBoolean {
    var code: Int? = null
    var data: Boolean? = null
    var status: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys are skipped along with their whole value, nested or not; a repeated known key
      // keeps the last value read.
      when (reader.selectName(this.options)) {
        0 -> code = this.nullableIntAdapter.fromJson(reader)
        1 -> data = this.nullableBooleanAdapter.fromJson(reader)
        2 -> status = this.nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return JsonBoolean(
        code = code,
        data = data,
        status = status
    )
  }

  /**
   * All three names are written even for null fields; whether a null pair appears in the output
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: JsonBoolean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    this.nullableIntAdapter.toJson(writer, value_.code)
    writer.name("data")
    this.nullableBooleanAdapter.toJson(writer, value_.data)
    writer.name("status")
    this.nullableBooleanAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
