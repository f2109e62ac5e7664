/*
 * Reads and writes ShanYanPhoneInfo as JSON for Moshi. Unlike QQLoginResultJsonAdapter, five
 * properties are required here: innerCode, number, protocolName, protocolUrl and telecom, while
 * innerDesc and message may be missing or null. fromJson rejects an explicit null as each key is
 * read, and it rejects a missing key after the closing brace, throwing the exceptions Util builds
 * with the property name and the reader position. Unknown keys are skipped, and toJson writes all
 * seven keys in a fixed order.
 */
package com.calrovia.alice.third

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ShanYanPhoneInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShanYanPhoneInfo>() {
  /**
   * Indices follow this order; for example, number is 3 and protocolUrl is 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("innerCode", "innerDesc",
      "message", "number", "protocolName", "protocolUrl", "telecom")

  /**
   * Int::class.java is the primitive type, unlike the boxed lookup used for nullable ints, yet its
   * result is still null-checked when read.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "innerCode")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "innerDesc")

  /**
   * Shared by the four required String properties, while nullableStringAdapter serves innerDesc
   * and message.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "number")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ShanYanPhoneInfo").append(')') }

  override fun fromJson(reader: JsonReader): ShanYanPhoneInfo {
    // Held as nullable so that a key never seen can be told apart after the loop.
    var innerCode: Int? = null
    var innerDesc: String? = null
    var message: String? = null
    var number: String? = null
    var protocolName: String? = null
    var protocolUrl: String? = null
    var telecom: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A key present with null fails here through unexpectedNull, as with {"innerCode":
            // null}, whereas a missing key fails later at construction.
            innerCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("innerCode",
                "innerCode", reader)
        }
        1 -> innerDesc = nullableStringAdapter.fromJson(reader)
        2 -> message = nullableStringAdapter.fromJson(reader)
        3 -> {
            number = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number", "number",
                reader)
        }
        4 -> {
            protocolName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "protocolName", "protocolName", reader)
        }
        5 -> {
            protocolUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "protocolUrl", "protocolUrl", reader)
        }
        6 -> {
            telecom = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("telecom",
                "telecom", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The elvis checks run in argument order, so when number and telecom are both missing the
    // error names number.
    return ShanYanPhoneInfo(
        innerCode = innerCode ?: throw Util.missingProperty("innerCode", "innerCode", reader),
        innerDesc = innerDesc,
        message = message,
        number = number ?: throw Util.missingProperty("number", "number", reader),
        protocolName = protocolName ?: throw Util.missingProperty("protocolName", "protocolName",
            reader),
        protocolUrl = protocolUrl ?: throw Util.missingProperty("protocolUrl", "protocolUrl",
            reader),
        telecom = telecom ?: throw Util.missingProperty("telecom", "telecom", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ShanYanPhoneInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("innerCode")
    intAdapter.toJson(writer, value.innerCode)
    writer.name("innerDesc")
    // Nullable fields are written even when null, subject to the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value.innerDesc)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.name("number")
    stringAdapter.toJson(writer, value.number)
    writer.name("protocolName")
    stringAdapter.toJson(writer, value.protocolName)
    writer.name("protocolUrl")
    stringAdapter.toJson(writer, value.protocolUrl)
    writer.name("telecom")
    stringAdapter.toJson(writer, value.telecom)
    writer.endObject()
  }
}
