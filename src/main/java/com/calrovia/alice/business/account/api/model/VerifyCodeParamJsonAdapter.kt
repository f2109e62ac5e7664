/*
 * Reads and writes VerifyCodeParam as a JSON object with three required keys. fromJson matches
 * each name against options by index and hands the value to the Moshi adapter for its type. An
 * explicit null fails at once with unexpectedNull, while a key never seen fails after endObject
 * with missingProperty. Unknown keys are skipped, and a repeated key keeps its last value. toJson
 * writes all three keys in a fixed order.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VerifyCodeParamJsonAdapter(moshi: Moshi) : JsonAdapter<VerifyCodeParam>() {
  /**
   * The order here fixes the indexes 0, 1 and 2 that fromJson switches on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mobile", "busiType",
      "reachCenterAppType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mobile")

  private val verifyCodeTypeAdapter: JsonAdapter<VerifyCodeType> =
      moshi.adapter(VerifyCodeType::class.java, emptySet(), "busiType")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "reachCenterAppType")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("VerifyCodeParam").append(')') }

  override fun fromJson(reader: JsonReader): VerifyCodeParam {
    var mobile: String? = null
    var busiType: VerifyCodeType? = null
    // These nullable locals also serve as presence flags, since every constructor parameter is
    // non-null.
    var reachCenterAppType: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> mobile = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobile",
            "mobile", reader)
        1 -> busiType = verifyCodeTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("busiType",
            "busiType", reader)
        2 -> reachCenterAppType = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("reachCenterAppType", "reachCenterAppType", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, input with only mobile and busiType throws missingProperty for
    // reachCenterAppType here.
    return VerifyCodeParam(
        mobile = mobile ?: throw Util.missingProperty("mobile", "mobile", reader),
        busiType = busiType ?: throw Util.missingProperty("busiType", "busiType", reader),
        reachCenterAppType = reachCenterAppType ?: throw Util.missingProperty("reachCenterAppType",
            "reachCenterAppType", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: VerifyCodeParam?) {
    // A null value throws, so callers that need null output must wrap the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mobile")
    stringAdapter.toJson(writer, value_.mobile)
    writer.name("busiType")
    verifyCodeTypeAdapter.toJson(writer, value_.busiType)
    writer.name("reachCenterAppType")
    intAdapter.toJson(writer, value_.reachCenterAppType)
    writer.endObject()
  }
}
