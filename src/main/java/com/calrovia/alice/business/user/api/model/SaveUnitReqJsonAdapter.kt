/*
 * Reads and writes SaveUnitReq as a JSON object with keys settingClass and content. settingClass
 * goes through a non-null adapter and rejects JSON null, while content may be null. fromJson
 * records present keys in mask0. Unless both keys arrived, it builds the object through the cached
 * reflective constructor, so class defaults fill the absent keys.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SaveUnitReqJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SaveUnitReq>() {
  private val options: JsonReader.Options = JsonReader.Options.of("settingClass", "content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "settingClass")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "content")

  @Volatile
  private var constructorRef: Constructor<SaveUnitReq>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("SaveUnitReq").append(')') }

  override fun fromJson(reader: JsonReader): SaveUnitReq {
    var settingClass: String? = null
    var content: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          // A JSON null here throws instead of being stored, so settingClass is never null once
          // its bit is cleared.
          settingClass = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("settingClass",
              "settingClass", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          content = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys present clear the two low bits. If only content arrives, mask0 is 0xfffffffe, and
    // bit 0 makes the constructor use the default "SetUserUnit".
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters were present
      return SaveUnitReq(
          settingClass = settingClass as String,
          content = content
      )
    }

    // Lookup the constructor on first run only(by reflection)
    val localConstructor: Constructor<SaveUnitReq> = this.constructorRef ?:
        SaveUnitReq::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
        it }
    val assets: Array<Any?> = arrayOfNulls<Any?>(4)
    // This is null only when bit 0 is still set, in which case the constructor ignores it and uses
    // the default.
    assets[0] = settingClass
    assets[1] = content
    assets[2] = mask0
    // Default constructor marker.
    assets[3] = null
    return localConstructor.newInstance(*assets)
  }

  override fun toJson(writer: JsonWriter, value_: SaveUnitReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("settingClass")
    // The property is non-null, so this key always carries a string, never null.
    this.stringAdapter.toJson(writer, value_.settingClass)
    writer.name("content")
    this.nullableStringAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
