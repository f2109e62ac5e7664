/*
 * Reads and writes DeviceUpgradeInfo as a JSON object through Moshi. fromJson reads keys in any
 * order into nullable locals, matching each by its index in the options list, and skips unknown
 * keys. It builds the object only after the closing brace, so the required softwareVersion can be
 * checked. toJson writes all eight keys in declaration order.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceUpgradeInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeviceUpgradeInfo>() {
  /**
   * Indexes 0 to 7 in this list are the branch numbers in fromJson's when, so inserting a name
   * means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "size",
      "md5",
      "softwareVersion",
      "fileUrl",
      "describe",
      "model",
      "hardwareVersion")

  /**
   * Shared by the seven optional String fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * Non-null adapter used only for softwareVersion, so a JSON null there fails instead of
   * decoding.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "softwareVersion")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("DeviceUpgradeInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): DeviceUpgradeInfo {
    var name: String? = null
    var size: String? = null
    var md5: String? = null
    var softwareVersion: String? = null
    var fileUrl: String? = null
    var describe: String? = null
    var model: String? = null
    var hardwareVersion: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = nullableStringAdapter.fromJson(reader)
        1 -> size = nullableStringAdapter.fromJson(reader)
        2 -> md5 = nullableStringAdapter.fromJson(reader)
        // An explicit null throws unexpectedNull at once; for example {"softwareVersion":null}
        // fails here before the object ends.
        3 -> softwareVersion = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("softwareVersion", "softwareVersion", reader)
        4 -> fileUrl = nullableStringAdapter.fromJson(reader)
        5 -> describe = nullableStringAdapter.fromJson(reader)
        6 -> model = nullableStringAdapter.fromJson(reader)
        7 -> hardwareVersion = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A payload with no softwareVersion key, such as {"name":"fw"}, reaches here with the local
    // still null and throws missingProperty.
    return DeviceUpgradeInfo(
        name = name,
        size = size,
        md5 = md5,
        softwareVersion = softwareVersion ?: throw Util.missingProperty("softwareVersion",
            "softwareVersion", reader),
        fileUrl = fileUrl,
        describe = describe,
        model = model,
        hardwareVersion = hardwareVersion,
    )
  }

  /**
   * Throws on a null value; the optional fields go through the nullable adapter, so their nulls
   * follow the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: DeviceUpgradeInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("size")
    nullableStringAdapter.toJson(writer, value_.size)
    writer.name("md5")
    nullableStringAdapter.toJson(writer, value_.md5)
    writer.name("softwareVersion")
    stringAdapter.toJson(writer, value_.softwareVersion)
    writer.name("fileUrl")
    nullableStringAdapter.toJson(writer, value_.fileUrl)
    writer.name("describe")
    nullableStringAdapter.toJson(writer, value_.describe)
    writer.name("model")
    nullableStringAdapter.toJson(writer, value_.model)
    writer.name("hardwareVersion")
    nullableStringAdapter.toJson(writer, value_.hardwareVersion)
    writer.endObject()
  }
}
