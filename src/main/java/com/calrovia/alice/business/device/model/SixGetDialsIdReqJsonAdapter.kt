/*
 * Reads and writes SixGetDialsIdReq as a JSON object with the keys userId, deviceId and
 * watchFaceIds. All three properties are non-null and have no defaults, so fromJson needs every
 * key with a non-null value and always calls the constructor directly. A JSON null fails at once
 * while reading; a missing key fails only after the whole object is read. Unknown keys are
 * skipped, and if a key repeats, the last value wins.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SixGetDialsIdReqJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SixGetDialsIdReq>() {
  /**
   * The order of these names gives the branch indexes 0 to 2 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "deviceId",
      "watchFaceIds")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "userId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  private val mutableListOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "watchFaceIds")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SixGetDialsIdReq").append(')') }

  override fun fromJson(reader: JsonReader): SixGetDialsIdReq {
    var userId: Long? = null
    var deviceId: String? = null
    var watchFaceIds: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required key throws here, naming the property and the reader path.
        0 -> userId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId",
            reader)
        1 -> deviceId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("deviceId", "deviceId", reader)
        2 -> watchFaceIds = mutableListOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("watchFaceIds", "watchFaceIds", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, and the read fails here after endObject.
    // For example, {"userId":5,"deviceId":"a"} throws for watchFaceIds.
    return SixGetDialsIdReq(
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
        watchFaceIds = watchFaceIds ?: throw Util.missingProperty("watchFaceIds", "watchFaceIds",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SixGetDialsIdReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all three keys in a fixed order, matching the order of the options list.
    writer.beginObject()
    writer.name("userId")
    longAdapter.toJson(writer, value_.userId)
    writer.name("deviceId")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("watchFaceIds")
    mutableListOfStringAdapter.toJson(writer, value_.watchFaceIds)
    writer.endObject()
  }
}
