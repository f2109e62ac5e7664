/*
 * Converts ChangeWeightArray to and from JSON for Moshi. Both properties are required and have no
 * defaults, so fromJson calls the constructor directly and needs no mask. The list adapter passes
 * each element to the adapter Moshi supplies for ChangeWeightOne.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ChangeWeightArrayJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChangeWeightArray>() {
  private val options: JsonReader.Options = JsonReader.Options.of("recordList", "userId")

  private val listOfChangeWeightOneAdapter: JsonAdapter<List<ChangeWeightOne>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, ChangeWeightOne::class.java), emptySet(),
      "recordList")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "userId")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ChangeWeightArray").append(')') }

  override fun fromJson(reader: JsonReader): ChangeWeightArray {
    var recordList: List<ChangeWeightOne>? = null
    var userId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a JSON null fails here with unexpectedNull. If a key repeats, the
        // later value overwrites the earlier one.
        0 -> recordList = listOfChangeWeightOneAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("recordList", "recordList", reader)
        1 -> userId = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("userId", "userId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared fails here with missingProperty; an empty recordList array is
    // accepted.
    return ChangeWeightArray(
        recordList = recordList ?: throw Util.missingProperty("recordList", "recordList", reader),
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChangeWeightArray?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes recordList before userId, each through the same adapter used for reading.
    writer.beginObject()
    writer.name("recordList")
    listOfChangeWeightOneAdapter.toJson(writer, value_.recordList)
    writer.name("userId")
    longAdapter.toJson(writer, value_.userId)
    writer.endObject()
  }
}
