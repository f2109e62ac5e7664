/*
 * Converts AppVersionBean to and from JSON for Moshi, which uses this adapter because the class
 * carries @JsonClass(generateAdapter = true). fromJson matches keys by their position in options
 * and clears one mask bit for each key it finds. It then builds the object through the primary
 * constructor, or through a defaults constructor that it looks up by reflection and caches. toJson
 * writes all four fields in a fixed order.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AppVersionBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppVersionBean>() {
  /**
   * selectName returns a key's index here, 0 to 3, or -1 if the key is unknown, so the when
   * branches below depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "status", "msg", "code")

  private val nullableItemDataBeanAdapter: JsonAdapter<ItemDataBean?> =
      moshi.adapter(ItemDataBean::class.java, emptySet(), "data")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
      "status")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "code")

  /**
   * Set on first need; if two threads race, each only stores an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<AppVersionBean>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("AppVersionBean").append(')') }

  override fun fromJson(reader: JsonReader): AppVersionBean {
    var data: ItemDataBean? = null
    var status: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    // Bit i stands for parameter i. A set bit means use the default, and reading a key clears its
    // bit even when the JSON value is null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data = nullableItemDataBeanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          status = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          msg = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          code = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Seeing all four keys leaves 0xfffffff0. With only msg and code present the mask is
    // 0xfffffff3, and the else branch runs.
    if (mask0 == 0xfffffff0.toInt()) {
      return AppVersionBean(
          data = data,
          status = status,
          msg = msg,
          code = code
      )
    } else {
      // This constructor takes the four values, then the mask, then a marker passed as null. It
      // fills each parameter whose bit is still set with its default, which is null for every
      // field here.
      val localConstructor: Constructor<AppVersionBean> = this.constructorRef ?:
          AppVersionBean::class.java.getDeclaredConstructor(ItemDataBean::class.java,
          Boolean::class.javaObjectType, String::class.java, Int::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
          data,
          status,
          msg,
          code,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppVersionBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableItemDataBeanAdapter.toJson(writer, value_.data)
    writer.name("status")
    nullableBooleanAdapter.toJson(writer, value_.status)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
