/*
 * Converts BindThirdPartyStatuesResponse to and from a JSON object. fromJson walks the object once
 * and matches each key to an index through the options table. It passes each value through one of
 * three shared nullable adapters and builds the data class at the end. toJson writes the fields
 * back in the same fixed order through the same adapters. An absent or null key leaves its field
 * null, and unknown keys are skipped.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class BindThirdPartyStatuesResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BindThirdPartyStatuesResponse>() {
  /**
   * Each name's position here is the index that selectName returns, so the branches in fromJson
   * depend on this order. Inserting or reordering a name without renumbering those branches would
   * send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("firstBindingWechat",
      "calroViaSportFollowing", "wechatBinding", "wechatServiceNoBinding", "qqBinding",
      "taobaoBinding", "antForestBinding", "alispBinding", "googleBinding", "facebookBinding",
      "appleBinding", "mobile", "passwordSetting", "userId")

  /**
   * The boxed Boolean type lets JSON null be read and written. This one adapter serves all twelve
   * Boolean? fields, and its last argument only labels Moshi's errors.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "firstBindingWechat")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "mobile")

  /**
   * JSON numbers are read as Double, so an id such as 12345 arrives as 12345.0.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "userId")

  /**
   * 51 is the exact result length: a 21-character prefix, a 29-character class name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("BindThirdPartyStatuesResponse").append(')') }

  override fun fromJson(reader: JsonReader): BindThirdPartyStatuesResponse {
    reader.beginObject()
    // Every field starts as null, so a key that never appears leaves its field null.
    var firstBindingWechat: Boolean? = null
    var calroViaSportFollowing: Boolean? = null
    var wechatBinding: Boolean? = null
    var wechatServiceNoBinding: Boolean? = null
    var qqBinding: Boolean? = null
    var taobaoBinding: Boolean? = null
    var antForestBinding: Boolean? = null
    var alispBinding: Boolean? = null
    var googleBinding: Boolean? = null
    var facebookBinding: Boolean? = null
    var appleBinding: Boolean? = null
    var mobile: String? = null
    var passwordSetting: Boolean? = null
    var userId: Double? = null
    // If a key appears twice, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      // selectName returns the matching index in options, or -1 for a name not in the table.
      when (reader.selectName(options)) {
        0 -> firstBindingWechat = nullableBooleanAdapter.fromJson(reader)
        1 -> calroViaSportFollowing = nullableBooleanAdapter.fromJson(reader)
        2 -> wechatBinding = nullableBooleanAdapter.fromJson(reader)
        3 -> wechatServiceNoBinding = nullableBooleanAdapter.fromJson(reader)
        4 -> qqBinding = nullableBooleanAdapter.fromJson(reader)
        5 -> taobaoBinding = nullableBooleanAdapter.fromJson(reader)
        6 -> antForestBinding = nullableBooleanAdapter.fromJson(reader)
        7 -> alispBinding = nullableBooleanAdapter.fromJson(reader)
        8 -> googleBinding = nullableBooleanAdapter.fromJson(reader)
        9 -> facebookBinding = nullableBooleanAdapter.fromJson(reader)
        10 -> appleBinding = nullableBooleanAdapter.fromJson(reader)
        11 -> mobile = nullableStringAdapter.fromJson(reader)
        12 -> passwordSetting = nullableBooleanAdapter.fromJson(reader)
        13 -> userId = nullableDoubleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including any nested object or array, so the loop
          // stays aligned on the next name.
          reader.skipValue()
        }
      }
    }
    // This consumes the closing brace once hasNext turns false.
    reader.endObject()
    // No field is required, so this step cannot fail; for example, the input {} yields an object
    // with all fourteen fields null.
    return BindThirdPartyStatuesResponse(
        firstBindingWechat = firstBindingWechat,
        calroViaSportFollowing = calroViaSportFollowing,
        wechatBinding = wechatBinding,
        wechatServiceNoBinding = wechatServiceNoBinding,
        qqBinding = qqBinding,
        taobaoBinding = taobaoBinding,
        antForestBinding = antForestBinding,
        alispBinding = alispBinding,
        googleBinding = googleBinding,
        facebookBinding = facebookBinding,
        appleBinding = appleBinding,
        mobile = mobile,
        passwordSetting = passwordSetting,
        userId = userId,
    )
  }

  /**
   * Fields are written in options order. With Moshi's default writer a null value is dropped
   * together with its name, unless serializeNulls is enabled.
   */
  override fun toJson(writer: JsonWriter, value_: BindThirdPartyStatuesResponse?) {
    if (value_ == null) {
      // A null root object is refused here; a caller that may pass null must use the nullSafe()
      // wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("firstBindingWechat")
    nullableBooleanAdapter.toJson(writer, value_.firstBindingWechat)
    writer.name("calroViaSportFollowing")
    nullableBooleanAdapter.toJson(writer, value_.calroViaSportFollowing)
    writer.name("wechatBinding")
    nullableBooleanAdapter.toJson(writer, value_.wechatBinding)
    writer.name("wechatServiceNoBinding")
    nullableBooleanAdapter.toJson(writer, value_.wechatServiceNoBinding)
    writer.name("qqBinding")
    nullableBooleanAdapter.toJson(writer, value_.qqBinding)
    writer.name("taobaoBinding")
    nullableBooleanAdapter.toJson(writer, value_.taobaoBinding)
    writer.name("antForestBinding")
    nullableBooleanAdapter.toJson(writer, value_.antForestBinding)
    writer.name("alispBinding")
    nullableBooleanAdapter.toJson(writer, value_.alispBinding)
    writer.name("googleBinding")
    nullableBooleanAdapter.toJson(writer, value_.googleBinding)
    writer.name("facebookBinding")
    nullableBooleanAdapter.toJson(writer, value_.facebookBinding)
    writer.name("appleBinding")
    nullableBooleanAdapter.toJson(writer, value_.appleBinding)
    writer.name("mobile")
    nullableStringAdapter.toJson(writer, value_.mobile)
    writer.name("passwordSetting")
    nullableBooleanAdapter.toJson(writer, value_.passwordSetting)
    writer.name("userId")
    nullableDoubleAdapter.toJson(writer, value_.userId)
    writer.endObject()
  }
}
