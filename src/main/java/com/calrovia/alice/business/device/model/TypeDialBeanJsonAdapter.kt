/*
 * Reads and writes TypeDialBean as a JSON object with the keys code, status and data. Only code
 * and status have defaults, so the mask in fromJson tracks just those two. data is passed along as
 * read, or as null if absent. When code and status were both present the normal constructor runs.
 * Otherwise the reflectively found defaults constructor is used and cached.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TypeDialBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TypeDialBean>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "status", "data")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "code")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "status")

  /**
   * The list type is built with Types so Moshi can pick the adapter for DialsBean elements.
   */
  private val nullableMutableListOfDialsBeanAdapter: JsonAdapter<MutableList<DialsBean>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, DialsBean::class.java),
      emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<TypeDialBean>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("TypeDialBean").append(')') }

  override fun fromJson(reader: JsonReader): TypeDialBean {
    var code: Int? = null
    var status: Boolean? = null
    var data: MutableList<DialsBean>? = null
    // Bit 0 stands for code and bit 1 for status. A cleared bit means the key was read.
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
          // data has no default, so no mask bit is cleared here; an absent key simply leaves data
          // null.
          data = nullableMutableListOfDialsBeanAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"code":1,"data":[]} gives mask0 = 0xfffffffe, not 0xfffffffc, so the defaults
    // constructor runs and status gets its declared default of null.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      TypeDialBean(
        code = code,
        status = status,
        data = data
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<TypeDialBean> = this.constructorRef ?:
          TypeDialBean::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Boolean::class.javaObjectType, MutableList::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          code,
          status,
          data,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TypeDialBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.name("status")
    nullableBooleanAdapter.toJson(writer, value_.status)
    writer.name("data")
    nullableMutableListOfDialsBeanAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
