/*
 * Converts a RestingHRUploadDTO to and from a JSON object with the keys deviceId, silentHeartRate
 * and measurementDate, handing each value to an adapter obtained once from the supplied Moshi
 * instance. fromJson gathers values into nullable locals in whatever order the keys arrive, and
 * builds the DTO only after the object is closed. A JSON null or an absent key for any of the
 * three makes it throw a JsonDataException. toJson writes the three keys in a fixed order and
 * rejects a null DTO.
 */
package com.calrovia.alice.upload.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RestingHRUploadDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RestingHRUploadDTO>() {
  /**
   * The index order here (0 deviceId, 1 silentHeartRate, 2 measurementDate) must match the when
   * branches in fromJson, or values land in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("deviceId", "silentHeartRate",
      "measurementDate")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "silentHeartRate")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "measurementDate")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("RestingHRUploadDTO").append(')')
      }

  override fun fromJson(reader: JsonReader): RestingHRUploadDTO {
    var deviceId: String? = null
    var silentHeartRate: Int? = null
    var measurementDate: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives -1 for any key not in options without consuming it, so the name and its
      // value are both skipped; {"deviceId":"a","extra":[1]} simply ignores extra.
      when (reader.selectName(options)) {
        // A repeated key is read again and the later value overwrites the earlier one.
        0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "deviceId", reader)
        1 -> silentHeartRate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "silentHeartRate", "silentHeartRate", reader)
        2 -> measurementDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "measurementDate", "measurementDate", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Presence is checked only here, so {"deviceId":"a","silentHeartRate":60} parses fully before
    // failing on measurementDate.
    return RestingHRUploadDTO(
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
        silentHeartRate = silentHeartRate ?: throw Util.missingProperty("silentHeartRate",
            "silentHeartRate", reader),
        measurementDate = measurementDate ?: throw Util.missingProperty("measurementDate",
            "measurementDate", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RestingHRUploadDTO?) {
    // Null DTOs are not handled here, so callers that may pass null must use the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deviceId")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("silentHeartRate")
    intAdapter.toJson(writer, value_.silentHeartRate)
    writer.name("measurementDate")
    longAdapter.toJson(writer, value_.measurementDate)
    writer.endObject()
  }
}
