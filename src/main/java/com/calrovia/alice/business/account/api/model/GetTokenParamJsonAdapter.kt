/*
 * Reads and writes GetTokenParam as a JSON object with the integer keys tenantId and
 * subscriptionId, both optional but non-null when present. Reading clears one mask bit for each
 * key it sees. It then uses the plain constructor when both keys arrived and the defaulting
 * constructor otherwise, so missing keys keep the class defaults.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class GetTokenParamJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetTokenParam>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tenantId", "subscriptionId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "tenantId")

  @Volatile
  private var constructorRef: Constructor<GetTokenParam>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("GetTokenParam").append(')') }

  override fun fromJson(reader: JsonReader): GetTokenParam {
    // These zero starting values are placeholders: when a key is absent, its mask bit stays set
    // and the constructor ignores the zero passed for it.
    var tenantId: Int? = 0
    var subscriptionId: Int? = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          tenantId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tenantId",
              "tenantId", reader)
          // Bit 0 tracks tenantId and bit 1 tracks subscriptionId. A JSON null for either key
          // throws instead of falling back to the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          subscriptionId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscriptionId",
              "subscriptionId", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"tenantId":5} leaves mask0 at 0xfffffffe rather than 0xfffffffc. The
    // reflective path then runs with bit 1 set and yields tenantId 5 and subscriptionId 1901.
    if (mask0 == 0xfffffffc.toInt()) {
      return GetTokenParam(
        tenantId = tenantId!!,
        subscriptionId = subscriptionId!!
      )
    } else {
      val localConstructor: Constructor<GetTokenParam> =
          this.constructorRef ?: GetTokenParam::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          tenantId,
          subscriptionId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: GetTokenParam?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tenantId")
    intAdapter.toJson(writer, value.tenantId)
    writer.name("subscriptionId")
    intAdapter.toJson(writer, value.subscriptionId)
    writer.endObject()
  }
}
