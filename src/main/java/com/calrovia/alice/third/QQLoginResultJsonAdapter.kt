/*
 * Reads and writes QQLoginResult as JSON for Moshi. fromJson streams the object once and maps each
 * key through options to an index, which picks the property and one of three shared delegate
 * adapters; it builds the result after the closing brace. toJson writes all twelve keys in a fixed
 * order. Because every property is nullable, no key is required: absent keys stay null and unknown
 * keys are skipped.
 */
package com.calrovia.alice.third

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class QQLoginResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<QQLoginResult>() {
  /**
   * The order of these names sets the indices matched in fromJson; for example, expires_in is 2
   * and goes to expiresIn, so reordering means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("access_token",
      "authority_cost", "expires_in", "expires_time", "login_cost", "msg", "openid", "pay_token",
      "pf", "pfkey", "query_authority_cost", "ret")

  /**
   * One adapter serves all six String properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "accessToken")

  /**
   * javaObjectType requests a boxed Integer so a JSON null can be read as null; this adapter is
   * shared by the four Int properties.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "authorityCost")

  /**
   * A boxed Long adapter serves both expires_in and expires_time.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "expiresIn")

  /**
   * 35 is the exact length: 21 for the prefix, 13 for the type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("QQLoginResult").append(')') }

  override fun fromJson(reader: JsonReader): QQLoginResult {
    // Locals start as null, so a key absent from the JSON leaves its property null.
    var accessToken: String? = null
    var authorityCost: Int? = null
    var expiresIn: Long? = null
    var expiresTime: Long? = null
    var loginCost: Int? = null
    var msg: String? = null
    var openid: String? = null
    var payToken: String? = null
    var pf: String? = null
    var pfkey: String? = null
    var queryAuthorityCost: Int? = null
    var ret: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching index in options, or -1 when no name matches; a key seen
      // twice keeps its last value.
      when (reader.selectName(options)) {
        0 -> accessToken = nullableStringAdapter.fromJson(reader)
        1 -> authorityCost = nullableIntAdapter.fromJson(reader)
        2 -> expiresIn = nullableLongAdapter.fromJson(reader)
        3 -> expiresTime = nullableLongAdapter.fromJson(reader)
        4 -> loginCost = nullableIntAdapter.fromJson(reader)
        5 -> msg = nullableStringAdapter.fromJson(reader)
        6 -> openid = nullableStringAdapter.fromJson(reader)
        7 -> payToken = nullableStringAdapter.fromJson(reader)
        8 -> pf = nullableStringAdapter.fromJson(reader)
        9 -> pfkey = nullableStringAdapter.fromJson(reader)
        10 -> queryAuthorityCost = nullableIntAdapter.fromJson(reader)
        11 -> ret = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the reader sits after this object for its caller.
    reader.endObject()
    return QQLoginResult(
        accessToken = accessToken,
        authorityCost = authorityCost,
        expiresIn = expiresIn,
        expiresTime = expiresTime,
        loginCost = loginCost,
        msg = msg,
        openid = openid,
        payToken = payToken,
        pf = pf,
        pfkey = pfkey,
        queryAuthorityCost = queryAuthorityCost,
        ret = ret
    )
  }

  override fun toJson(writer: JsonWriter, value: QQLoginResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written even when its value is null; whether the null pair appears in the
    // output depends on the writer's serializeNulls setting.
    writer.name("access_token")
    nullableStringAdapter.toJson(writer, value.accessToken)
    writer.name("authority_cost")
    nullableIntAdapter.toJson(writer, value.authorityCost)
    writer.name("expires_in")
    nullableLongAdapter.toJson(writer, value.expiresIn)
    writer.name("expires_time")
    nullableLongAdapter.toJson(writer, value.expiresTime)
    writer.name("login_cost")
    nullableIntAdapter.toJson(writer, value.loginCost)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value.msg)
    writer.name("openid")
    nullableStringAdapter.toJson(writer, value.openid)
    writer.name("pay_token")
    nullableStringAdapter.toJson(writer, value.payToken)
    writer.name("pf")
    nullableStringAdapter.toJson(writer, value.pf)
    writer.name("pfkey")
    nullableStringAdapter.toJson(writer, value.pfkey)
    writer.name("query_authority_cost")
    nullableIntAdapter.toJson(writer, value.queryAuthorityCost)
    writer.name("ret")
    nullableIntAdapter.toJson(writer, value.ret)
    writer.endObject()
  }
}
