/*
 * Reads and writes DeviceUserExt as a JSON object through Moshi. fromJson walks the keys and maps
 * each one to an index through options. It decodes the value with the matching delegate and builds
 * the object from whatever keys it saw, while toJson writes all four keys in a fixed order. Both
 * delegates come from the Moshi instance at construction and are used in both directions.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class DeviceUserExtJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceUserExt>() {
  /**
   * Key order sets the indices that fromJson switches on: deviceId is 0, id is 1, isActive is 2
   * and userId is 3.
   */
  internal val options: JsonReader.Options = JsonReader.Options.of("deviceId", "id", "isActive",
      "userId")

  internal val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "deviceId")

  /**
   * One Int? delegate serves id, isActive and userId.
   */
  internal val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("DeviceUserExt").append(')') }

  override fun fromJson(reader: JsonReader): DeviceUserExt {
    var deviceId: String? = null
    var id: Int? = null
    var isActive: Int? = null
    var userId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            deviceId = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
            id = nullableIntAdapter.fromJson(reader)
        }
        2 -> {
            isActive = nullableIntAdapter.fromJson(reader)
        }
        3 -> {
            userId = nullableIntAdapter.fromJson(reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // Skipping the whole value, nested objects included, leaves the reader at the next
            // key.
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys stay null, so {} yields an object with all four fields null.
    return DeviceUserExt(
        deviceId = deviceId,
        id = id,
        isActive = isActive,
        userId = userId
    )
  }

  override fun toJson(writer: JsonWriter, value_: DeviceUserExt?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deviceId")
    nullableStringAdapter.toJson(writer, value_.deviceId)
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("isActive")
    nullableIntAdapter.toJson(writer, value_.isActive)
    writer.name("userId")
    nullableIntAdapter.toJson(writer, value_.userId)
    writer.endObject()
  }
}
