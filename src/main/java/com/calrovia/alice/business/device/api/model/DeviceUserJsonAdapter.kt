/*
 * Reads and writes DeviceUser as a JSON object through Moshi, in the same pattern as the
 * DeviceUserExt adapter but with seven keys and four delegates. fromJson decodes each recognised
 * key into a local, skips all others and builds the object once the closing brace is consumed.
 * toJson emits every field in options order. No key is required: a missing or null key leaves that
 * field null.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class DeviceUserJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceUser>() {
  /**
   * The indices 0 to 6 in the when below follow this order, so created is 0 and userNo is 6.
   */
  internal val options: JsonReader.Options = JsonReader.Options.of("created", "deleted", "deviceId",
      "id", "updated", "userId", "userNo")

  /**
   * created and updated share this Long? delegate, so values beyond Int range still decode.
   */
  internal val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "created")

  internal val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "deleted")

  internal val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "deviceId")

  internal val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "userId")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("DeviceUser").append(')') }

  override fun fromJson(reader: JsonReader): DeviceUser {
    var created: Long? = null
    var deleted: Boolean? = null
    var deviceId: String? = null
    var id: String? = null
    var updated: Long? = null
    var userId: Int? = null
    var userNo: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice is decoded twice, and the later value wins.
      when (reader.selectName(options)) {
        0 -> {
            created = nullableLongAdapter.fromJson(reader)
        }
        1 -> {
            deleted = nullableBooleanAdapter.fromJson(reader)
        }
        2 -> {
            deviceId = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
            // Here id goes through the string delegate, unlike the integer id of DeviceUserExt.
            id = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
            updated = nullableLongAdapter.fromJson(reader)
        }
        5 -> {
            userId = nullableIntAdapter.fromJson(reader)
        }
        6 -> {
            userNo = nullableIntAdapter.fromJson(reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object is built only after endObject, so malformed or truncated input fails in the
    // reader before any DeviceUser exists.
    return DeviceUser(
        created = created,
        deleted = deleted,
        deviceId = deviceId,
        id = id,
        updated = updated,
        userId = userId,
        userNo = userNo
    )
  }

  override fun toJson(writer: JsonWriter, value_: DeviceUser?) {
    // Only the object itself must be non-null; its null fields are passed to the nullable
    // delegates.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("created")
    nullableLongAdapter.toJson(writer, value_.created)
    writer.name("deleted")
    nullableBooleanAdapter.toJson(writer, value_.deleted)
    writer.name("deviceId")
    nullableStringAdapter.toJson(writer, value_.deviceId)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("updated")
    nullableLongAdapter.toJson(writer, value_.updated)
    writer.name("userId")
    nullableIntAdapter.toJson(writer, value_.userId)
    writer.name("userNo")
    nullableIntAdapter.toJson(writer, value_.userNo)
    writer.endObject()
  }
}
