/*
 * Turns a JSON object with the keys code, status and data into a Save6sDialsRes, and writes one
 * back with the same three keys. fromJson records in a bit mask which keys were present. If all
 * three were present it calls the normal constructor; otherwise it calls the synthetic defaults
 * constructor, found by reflection and cached in constructorRef, so the missing parameters take
 * their declared defaults. toJson always writes the three names in the same fixed order.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Save6sDialsResJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Save6sDialsRes>() {
  /**
   * The key order here fixes the selectName indexes 0, 1 and 2 used by fromJson; a name not in
   * this list gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "status", "data")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "code")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "status")

  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "data")

  /**
   * The defaults constructor is looked up on the first partial read, then reused by later calls so
   * they skip reflection.
   */
  @Volatile
  private var constructorRef: Constructor<Save6sDialsRes>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("Save6sDialsRes").append(')') }

  override fun fromJson(reader: JsonReader): Save6sDialsRes {
    var code: Int? = null
    var status: Boolean? = null
    var data: Any? = null
    // All bits start set, meaning "use the default". Reading a key clears its bit: code clears bit
    // 0, status bit 1 and data bit 2, even when the value read is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          status = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          data = nullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"code":1} leaves mask0 at 0xfffffffe, so the reflective branch runs and status and
    // data take their defaults. Only when all three keys were read does mask0 equal 0xfffffff8.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      Save6sDialsRes(
        code = code,
        status = status,
        data = data
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<Save6sDialsRes> = this.constructorRef ?:
          Save6sDialsRes::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Boolean::class.javaObjectType, Any::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Besides the three values, the defaults constructor takes the mask, which tells it which
      // parameters to default, and a null marker argument.
      localConstructor.newInstance(
          code,
          status,
          data,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Save6sDialsRes?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null fields are passed to the nullable adapters and are not left out here.
    writer.beginObject()
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.name("status")
    nullableBooleanAdapter.toJson(writer, value_.status)
    writer.name("data")
    nullableAnyAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
