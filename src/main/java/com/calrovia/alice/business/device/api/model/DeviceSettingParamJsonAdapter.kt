/*
 * Reads and writes DeviceSettingParam as a JSON object through Moshi and enforces its non-null
 * constructor fields. fromJson collects the three keys into nullable locals. It rejects an
 * explicit null at once and a missing required key when the object closes. toJson writes the keys
 * in a fixed order.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceSettingParamJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeviceSettingParam>() {
  private val options: JsonReader.Options = JsonReader.Options.of("settingClass",
      "content",
      "deviceId")

  /**
   * Non-null adapter for settingClass and content; fromJson treats a null from it as an error.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "settingClass")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "deviceId")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("DeviceSettingParam").append(')')
  }

  override fun fromJson(reader: JsonReader): DeviceSettingParam {
    var settingClass: String? = null
    var content: String? = null
    var deviceId: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Example: {"settingClass":"a","content":null} throws unexpectedNull at content, while
        // {"settingClass":"a"} reaches the end and throws missingProperty for content.
        0 -> settingClass = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("settingClass", "settingClass", reader)
        1 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
        // deviceId may be absent or null and is passed through as null.
        2 -> deviceId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DeviceSettingParam(
        settingClass = settingClass ?: throw Util.missingProperty("settingClass", "settingClass", reader),
        content = content ?: throw Util.missingProperty("content", "content", reader),
        deviceId = deviceId
    )
  }

  /**
   * Only a non-null value is accepted; callers that need null output must wrap this adapter in
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: DeviceSettingParam?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("settingClass")
    stringAdapter.toJson(writer, value_.settingClass)
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("deviceId")
    nullableStringAdapter.toJson(writer, value_.deviceId)
    writer.endObject()
  }
}
