/*
 * Reads and writes DeleteAccountReq as a JSON object with one optional, nullable authCode key.
 * While reading, a bit mask records whether the key was present. That lets an absent key keep the
 * class default, while an explicit null is passed on as given.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class DeleteAccountReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeleteAccountReq>() {
  private val options: JsonReader.Options = JsonReader.Options.of("authCode")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "authCode")

  @Volatile
  private var constructorRef: Constructor<DeleteAccountReq>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("DeleteAccountReq").append(')') }

  override fun fromJson(reader: JsonReader): DeleteAccountReq {
    var authCode: String? = null
    // Every bit starts set, which means use the default. Bit 0 is cleared once authCode is read,
    // even when its value is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          authCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If every defaultable parameter was supplied, the plain constructor is enough. Otherwise the
    // constructor that takes the mask and a marker fills in defaults for the bits that are still
    // set.
    if (mask0 == 0xfffffffe.toInt()) {
      return DeleteAccountReq(
        authCode = authCode
      )
    } else {
      // The constructor is looked up once and cached in the volatile field. Concurrent first calls
      // may each look it up, which only repeats the work.
      val localConstructor: Constructor<DeleteAccountReq> =
          this.constructorRef ?: DeleteAccountReq::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          authCode,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: DeleteAccountReq?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("authCode")
    nullableStringAdapter.toJson(writer, value.authCode)
    writer.endObject()
  }
}
