/*
 * Converts ModifyPwdReq to and from a JSON object with one optional key, newPassword. fromJson
 * uses a bitmask to record whether the key appeared. It then builds the object with the plain
 * constructor or with a cached reflective constructor that applies the class default. toJson
 * always writes the key.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ModifyPwdReqJsonAdapter(moshi: Moshi) : JsonAdapter<ModifyPwdReq>() {
  private val options: JsonReader.Options = JsonReader.Options.of("newPassword")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "newPassword")

  /**
   * Caches the reflective lookup. It is volatile so other threads see it, and a race only repeats
   * the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ModifyPwdReq>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ModifyPwdReq").append(')') }

  override fun fromJson(reader: JsonReader): ModifyPwdReq {
    var newPassword: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // newPassword
          newPassword = nullableStringAdapter.fromJson(reader)
          // A present key clears bit 0 even when its value is JSON null, so null is passed instead
          // of the default.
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
    // If the key was seen, mask0 is 0xfffffffe and the plain constructor is used. If it was
    // absent, mask0 stays -1, and bit 0 tells the other constructor to use the default.
    return if (mask0 == 0xfffffffe.toInt()) {
      ModifyPwdReq(
        newPassword = newPassword
      )
    } else {
      val localConstructor: Constructor<ModifyPwdReq> = this.constructorRef ?:
          ModifyPwdReq::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          newPassword,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ModifyPwdReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("newPassword")
    nullableStringAdapter.toJson(writer, value_.newPassword)
    writer.endObject()
  }
}
