/*
 * Converts ChangePasswordParam to and from a JSON object whose three string keys, mobile, authCode
 * and newPassword, are all required. Reading walks the object once and matches each key by index
 * against a prebuilt option table. One shared string adapter parses every value, and the result is
 * built only after the closing brace. Writing emits the three keys in a fixed order and rejects a
 * null value.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class ChangePasswordParamJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChangePasswordParam>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is mobile, 1 is authCode and
   * 2 is newPassword.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mobile", "authCode",
      "newPassword")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mobile")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ChangePasswordParam").append(')') }

  override fun fromJson(reader: JsonReader): ChangePasswordParam {
    var mobile: String? = null
    var authCode: String? = null
    var newPassword: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice overwrites its earlier value, and a JSON null for any known key
      // throws at once rather than counting as absent.
      when (reader.selectName(options)) {
        0 -> {
          mobile = stringAdapter.fromJson(reader)
          if (mobile == null) {
            throw Util.unexpectedNull("mobile", "mobile", reader)
          }
        }
        1 -> {
          authCode = stringAdapter.fromJson(reader)
          if (authCode == null) {
            throw Util.unexpectedNull("authCode", "authCode", reader)
          }
        }
        2 -> {
          newPassword = stringAdapter.fromJson(reader)
          if (newPassword == null) {
            throw Util.unexpectedNull("newPassword", "newPassword", reader)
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
    // Absent keys are reported only here, after the whole object is consumed, so an object lacking
    // authCode fails with a missing-property error that names authCode.
    return ChangePasswordParam(
        mobile = mobile ?: throw Util.missingProperty("mobile", "mobile", reader),
        authCode = authCode ?: throw Util.missingProperty("authCode", "authCode", reader),
        newPassword = newPassword ?: throw Util.missingProperty("newPassword", "newPassword",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ChangePasswordParam?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mobile")
    stringAdapter.toJson(writer, value.mobile)
    writer.name("authCode")
    stringAdapter.toJson(writer, value.authCode)
    writer.name("newPassword")
    stringAdapter.toJson(writer, value.newPassword)
    writer.endObject()
  }
}
