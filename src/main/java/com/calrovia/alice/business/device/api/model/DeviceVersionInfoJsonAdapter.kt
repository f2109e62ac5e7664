/*
 * Reads and writes DeviceVersionInfo, whose three string fields are all required. fromJson rejects
 * an explicit JSON null as soon as it is read. After the object closes, it rejects any key that
 * never appeared, and both errors name the property, while unknown keys are skipped. toJson writes
 * id, softwareVersion and hardwareVersion in that order.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DeviceVersionInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceVersionInfo>() {
  internal val options: JsonReader.Options = JsonReader.Options.of("id", "softwareVersion",
      "hardwareVersion")

  /**
   * A single non-null String delegate decodes all three fields, and a null it returns is turned
   * into an error below.
   */
  internal val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("DeviceVersionInfo").append(')') }

  /**
   * Locals start as null so the final check can tell a missing key from a present one.
   */
  override fun fromJson(reader: JsonReader): DeviceVersionInfo {
    var id: String? = null
    var softwareVersion: String? = null
    var hardwareVersion: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // Example: {"id": null} fails here with unexpectedNull before any later key is read.
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
            softwareVersion = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("softwareVersion", "softwareVersion", reader)
        }
        2 -> {
            hardwareVersion = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("hardwareVersion", "hardwareVersion", reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":"a","softwareVersion":"1"} gets through the loop but fails here because
    // hardwareVersion is still null.
    return DeviceVersionInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        softwareVersion = softwareVersion ?: throw Util.missingProperty("softwareVersion",
            "softwareVersion", reader),
        hardwareVersion = hardwareVersion ?: throw Util.missingProperty("hardwareVersion",
            "hardwareVersion", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DeviceVersionInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("softwareVersion")
    stringAdapter.toJson(writer, value_.softwareVersion)
    writer.name("hardwareVersion")
    stringAdapter.toJson(writer, value_.hardwareVersion)
    writer.endObject()
  }
}
