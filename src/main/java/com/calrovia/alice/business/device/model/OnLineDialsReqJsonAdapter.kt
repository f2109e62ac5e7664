/*
 * Maps OnLineDialsReq to and from a JSON object with the keys userId and deviceId, using non-null
 * Long and String adapters. Both keys are required: fromJson throws on a JSON null or a missing
 * key. Otherwise it calls the constructor directly, with no mask, since neither property has a
 * default.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OnLineDialsReqJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OnLineDialsReq>() {
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "deviceId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
      emptySet(), "userId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "deviceId")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("OnLineDialsReq").append(')') }

  override fun fromJson(reader: JsonReader): OnLineDialsReq {
    // Nullable locals tell "not seen yet" apart from a value. A repeated key overwrites the
    // earlier value.
    var userId: Long? = null
    var deviceId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null fails here with unexpectedNull, before the missing-key check below.
        0 -> userId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId",
            reader)
        1 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "deviceId", reader)
      }
    }
    reader.endObject()
    // Runs only after the whole object has been read, so a key absent from it raises
    // missingProperty.
    return OnLineDialsReq(
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: OnLineDialsReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userId")
    longAdapter.toJson(writer, value_.userId)
    writer.name("deviceId")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.endObject()
  }
}
