/*
 * Reads and writes DeviceSetting as a JSON object through Moshi. fromJson walks the keys in any
 * order and matches each by its index in the options list. It decodes each value with one of three
 * shared nullable adapters into a local, then builds the data class once the object closes. toJson
 * writes all nine keys in a fixed order through the same adapters.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeviceSettingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeviceSetting>() {
  /**
   * Order matters: selectName returns the position in this list, and the when branches in fromJson
   * rely on those indexes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("clientId",
      "content",
      "created",
      "deleted",
      "deviceId",
      "id",
      "settingClass",
      "settingTime",
      "updated")

  /**
   * Shared by all five String fields; the field name given here appears in error messages if no
   * adapter can be found.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "clientId")

  /**
   * Shared by created, settingTime and updated; the boxed type's adapter lets a JSON null decode
   * to null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "created")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "deleted")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("DeviceSetting").append(')')
  }

  /**
   * Every key is optional: absent and null keys both leave the field null, and a repeated key
   * keeps its last value.
   */
  override fun fromJson(reader: JsonReader): DeviceSetting {
    var clientId: String? = null
    var content: String? = null
    var created: Long? = null
    var deleted: Boolean? = null
    var deviceId: String? = null
    var id: String? = null
    var settingClass: String? = null
    var settingTime: Long? = null
    var updated: Long? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> clientId = nullableStringAdapter.fromJson(reader)
        1 -> content = nullableStringAdapter.fromJson(reader)
        2 -> created = nullableLongAdapter.fromJson(reader)
        3 -> deleted = nullableBooleanAdapter.fromJson(reader)
        4 -> deviceId = nullableStringAdapter.fromJson(reader)
        5 -> id = nullableStringAdapter.fromJson(reader)
        6 -> settingClass = nullableStringAdapter.fromJson(reader)
        7 -> settingTime = nullableLongAdapter.fromJson(reader)
        8 -> updated = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value leaves the reader at the next key, so
          // unrecognised keys are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DeviceSetting(
        clientId = clientId,
        content = content,
        created = created,
        deleted = deleted,
        deviceId = deviceId,
        id = id,
        settingClass = settingClass,
        settingTime = settingTime,
        updated = updated,
    )
  }

  /**
   * Writes all nine keys even when their values are null; whether those nulls appear in the output
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: DeviceSetting?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("clientId")
    nullableStringAdapter.toJson(writer, value_.clientId)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("created")
    nullableLongAdapter.toJson(writer, value_.created)
    writer.name("deleted")
    nullableBooleanAdapter.toJson(writer, value_.deleted)
    writer.name("deviceId")
    nullableStringAdapter.toJson(writer, value_.deviceId)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("settingClass")
    nullableStringAdapter.toJson(writer, value_.settingClass)
    writer.name("settingTime")
    nullableLongAdapter.toJson(writer, value_.settingTime)
    writer.name("updated")
    nullableLongAdapter.toJson(writer, value_.updated)
    writer.endObject()
  }
}
