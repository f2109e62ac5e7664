/*
 * Reads and writes BindWechatOrQQStatuesRes as a JSON object whose two Boolean keys are both
 * required. fromJson collects values in nullable locals so it can tell an absent key from a
 * present one. It rejects a null value at once and, after the loop, throws if either key never
 * appeared. toJson writes both keys in a fixed order.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class BindWechatOrQQStatuesResJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BindWechatOrQQStatuesRes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("bindResult", "needForceBind")

  /**
   * One primitive-boolean adapter serves both fields; its last argument only labels Moshi's
   * errors.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "bindResult")

  /**
   * 46 is the exact length: a 21-character prefix, a 24-character class name and ')'.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("BindWechatOrQQStatuesRes").append(')') }

  override fun fromJson(reader: JsonReader): BindWechatOrQQStatuesRes {
    reader.beginObject()
    // Null here means the key has not been seen yet, which lets the end of fromJson detect a
    // missing key.
    var bindResult: Boolean? = null
    var needForceBind: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          bindResult = booleanAdapter.fromJson(reader)
          // A present key whose value came back null fails immediately, naming the property.
          if (bindResult == null) {
            throw Util.unexpectedNull("bindResult", "bindResult", reader)
          }
        }
        1 -> {
          needForceBind = booleanAdapter.fromJson(reader)
          if (needForceBind == null) {
            throw Util.unexpectedNull("needForceBind", "needForceBind", reader)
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
    // A missing key throws only after the whole object is read; for example, {"bindResult":true}
    // fails on needForceBind.
    return BindWechatOrQQStatuesRes(
        bindResult = bindResult ?: throw Util.missingProperty("bindResult", "bindResult", reader),
        needForceBind = needForceBind ?: throw Util.missingProperty("needForceBind", "needForceBind",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BindWechatOrQQStatuesRes?) {
    // A null object is refused; wrap the adapter in nullSafe() to write null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bindResult")
    booleanAdapter.toJson(writer, value_.bindResult)
    writer.name("needForceBind")
    booleanAdapter.toJson(writer, value_.needForceBind)
    writer.endObject()
  }
}
