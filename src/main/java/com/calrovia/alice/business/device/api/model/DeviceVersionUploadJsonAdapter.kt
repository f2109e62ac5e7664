/*
 * Reads and writes DeviceVersionUpload, a wrapper whose single devices key holds a list of
 * DeviceVersionInfo. The list delegate from Moshi decodes each element with the DeviceVersionInfo
 * adapter, so each element's required-field checks also apply inside the list.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class DeviceVersionUploadJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceVersionUpload>() {
  internal val options: JsonReader.Options = JsonReader.Options.of("devices")

  /**
   * Types.newParameterizedType builds List<DeviceVersionInfo> at runtime, because a Class object
   * alone cannot carry the element type.
   */
  internal val listOfDeviceVersionInfoAdapter: JsonAdapter<List<DeviceVersionInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DeviceVersionInfo::class.java),
      emptySet(), "devices")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("DeviceVersionUpload").append(')') }

  override fun fromJson(reader: JsonReader): DeviceVersionUpload {
    var devices: List<DeviceVersionInfo>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit null list is rejected here, while an empty array decodes to an empty
            // list.
            devices = listOfDeviceVersionInfoAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("devices", "devices", reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A body without devices, such as {}, fails here with missingProperty.
    return DeviceVersionUpload(
        devices = devices ?: throw Util.missingProperty("devices", "devices", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DeviceVersionUpload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("devices")
    listOfDeviceVersionInfoAdapter.toJson(writer, value_.devices)
    writer.endObject()
  }
}
