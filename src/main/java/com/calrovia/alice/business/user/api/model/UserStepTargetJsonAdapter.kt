/*
 * Converts UserStepTarget to and from a JSON object with a single targetStep key. fromJson reads
 * that key through the Int adapter, skips unknown keys, and builds the model only after endObject,
 * while toJson writes the one key back. The key is required and non-null, so both an absent key
 * and a null value fail instead of defaulting.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class UserStepTargetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserStepTarget>() {
  private val options: JsonReader.Options = JsonReader.Options.of("targetStep")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "targetStep")

  /**
   * The capacity 36 is the exact length of GeneratedJsonAdapter(UserStepTarget).
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("UserStepTarget").append(')') }

  override fun fromJson(reader: JsonReader): UserStepTarget {
    var targetStep: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          targetStep = intAdapter.fromJson(reader)
          // An explicit JSON null fails here, since the property cannot hold null.
          if (targetStep == null) {
            throw Util.unexpectedNull("targetStep", "targetStep", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves targetStep null and fails as a missing property; a repeated
    // key keeps the last value read.
    return UserStepTarget(
        targetStep = targetStep ?: throw Util.missingProperty("targetStep", "targetStep",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserStepTarget?) {
    // Rejects a null root; callers needing null must wrap this adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("targetStep")
    intAdapter.toJson(writer, value_.targetStep)
    writer.endObject()
  }
}
