/*
 * Converts NetResultData<T> to and from JSON with Moshi, using one delegate adapter for each
 * field, with the data adapter built from the single type argument in types. Reading matches each
 * key by index against options and records in a bit mask which fields appeared. When all four
 * appeared, the normal constructor is called; otherwise a constructor that also takes the mask is
 * looked up by reflection once, cached, and lets the Kotlin defaults fill the missing fields.
 * Writing always emits all four keys, including a null msg and data.
 */
package com.calrovia.alice.net.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor
import java.lang.reflect.Type

/**
 * auto generate code: do not modify!!
 */
class NetResultDataJsonAdapter<T> constructor(moshi: Moshi, types: Array<Type>) : JsonAdapter<NetResultData<T>>() {

  init {
    require(types.size == 1) {
        "TypeVariable mismatch: Expecting ${1} type for generic type variables [T], " +
        "but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("code", "status", "msg", "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "code")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "status")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  private val nullableTNullableAnyAdapter: JsonAdapter<T?> = moshi.adapter(types[0], emptySet(),
      "data")

  @Volatile
  private var constructorRef: Constructor<NetResultData<T>>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("NetResultData").append(')') }

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): NetResultData<T>? {
    return reader.run {
      var code1: Int? = 0
      var status1: Boolean? = false
      var msg1: String? = null
      var data1: T? = null
      beginObject()
      // Each bit still set marks a field absent from the JSON, so its default applies
      var _mask0 = -1
      while (hasNext()) {
        when (selectName(options)) {
          0 -> {
            code1 = intAdapter.fromJson(this)
                ?: throw Util.unexpectedNull("code", "code", this)
            _mask0 = _mask0 and (1 shl 0).inv()
          }
          1 -> {
            status1 = booleanAdapter.fromJson(this)
                ?: throw Util.unexpectedNull("status", "status", this)
            _mask0 = _mask0 and (1 shl 1).inv()
          }
          2 -> {
            msg1 = nullableStringAdapter.fromJson(this)
            _mask0 = _mask0 and (1 shl 2).inv()
          }
          3 -> {
            data1 = nullableTNullableAnyAdapter.fromJson(this)
            _mask0 = _mask0 and (1 shl 3).inv()
          }
          -1 -> {
            // Unknown name, skip it.
            skipName()
            skipValue()
          }
        }
      }
      endObject()
      // -16 is -1 with its low four bits cleared, meaning code, status, msg and data were all
      // present. For example, a reply without msg clears bits 0, 1 and 3 only, leaving -12 and
      // taking the defaults path.
      if (_mask0 == -16) {
        NetResultData<T>(
      code = code1!!,
      status = status1!!,
      msg = msg1,
      data = data1
        )
      } else {
        // The constructor is looked up lazily and kept in the volatile field, so two threads
        // racing here at most repeat the same lookup and store the same constructor.
        val localConstructor: Constructor<NetResultData<T>> = this@NetResultDataJsonAdapter.constructorRef
            ?: (NetResultData::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Any::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ) as Constructor<NetResultData<T>>).also { this@NetResultDataJsonAdapter.constructorRef = it }
        // Arguments whose bit is still set in the mask get their declared defaults, so the
        // placeholder values in code1 and status1 are ignored for absent fields; the trailing null
        // fills the marker parameter.
        localConstructor.newInstance(
      code1,
      status1,
      msg1,
      data1,
      _mask0,
      null
        )
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: NetResultData<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      name("code")
      intAdapter.toJson(writer, value_.code)
      name("status")
      booleanAdapter.toJson(writer, value_.status)
      name("msg")
      nullableStringAdapter.toJson(writer, value_.msg)
      name("data")
      nullableTNullableAnyAdapter.toJson(writer, value_.data)
      endObject()
    }
  }
}
