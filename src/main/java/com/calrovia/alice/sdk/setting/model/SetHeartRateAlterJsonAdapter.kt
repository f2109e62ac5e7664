/*
 * Reads and writes SetHeartRateAlter as a JSON object with five keys. enable, minHR and maxHR are
 * required. enableMin and enableMax have class defaults, and a bit mask tracks whether they
 * appeared. When both are present the primary constructor is used; otherwise a cached reflective
 * constructor receives the mask so the class fills in the missing defaults.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SetHeartRateAlterJsonAdapter(moshi: Moshi) : JsonAdapter<SetHeartRateAlter>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enable", "enableMin",
      "enableMax", "minHR", "maxHR")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enable")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "minHR")

  @Volatile
  private var constructorRef: Constructor<SetHeartRateAlter>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SetHeartRateAlter)"

  override fun fromJson(reader: JsonReader): SetHeartRateAlter {
    var enable: Boolean? = null
    // These start at false rather than null. When the key is absent, the placeholder is passed to
    // the defaults constructor, whose mask bit makes it use the declared default instead.
    var enableMin: Boolean? = false
    var enableMax: Boolean? = false
    var minHR: Int? = null
    var maxHR: Int? = null
    // Bit 1 stands for enableMin and bit 2 for enableMax. enable, minHR and maxHR have no default
    // and so no bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable", "enable",
              reader)
        }
        1 -> {
          enableMin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableMin",
              "enableMin", reader)
          // For example, -1 and 0xFFFFFFFD gives 0xFFFFFFFD, clearing only bit 1.
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        2 -> {
          enableMax = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableMax",
              "enableMax", reader)
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        3 -> {
          minHR = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minHR", "minHR", reader)
        }
        4 -> {
          maxHR = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxHR", "maxHR", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF9 means bits 1 and 2 are both cleared, so every defaulted field was read. If only
    // enableMin is present, the mask is 0xFFFFFFFD, so the else branch runs and enableMax gets its
    // default.
    return if (mask0 == 0xFFFFFFF9.toInt()) {
      // A missing enable, minHR or maxHR throws from Util.missingProperty, even though the object
      // itself closed cleanly.
      SetHeartRateAlter(
          enable = enable ?: throw Util.missingProperty("enable", "enable", reader),
          enableMin = enableMin!!,
          enableMax = enableMax!!,
          minHR = minHR ?: throw Util.missingProperty("minHR", "minHR", reader),
          maxHR = maxHR ?: throw Util.missingProperty("maxHR", "maxHR", reader)
      )
    } else {
      // This matches Kotlin's synthetic defaults constructor: the five properties, then the int
      // mask (the third Int), then the marker parameter.
      val localConstructor = constructorRef
          ?: SetHeartRateAlter::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      localConstructor.newInstance(
          enable ?: throw Util.missingProperty("enable", "enable", reader),
          enableMin,
          enableMax,
          minHR ?: throw Util.missingProperty("minHR", "minHR", reader),
          maxHR ?: throw Util.missingProperty("maxHR", "maxHR", reader),
          mask0,
          null
      )
    }
  }

  /**
   * All five keys are always written, defaults included. Output from this method therefore takes
   * fromJson's primary-constructor path when read back.
   */
  override fun toJson(writer: JsonWriter, value_: SetHeartRateAlter?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    booleanAdapter.toJson(writer, value_.enable)
    writer.name("enableMin")
    booleanAdapter.toJson(writer, value_.enableMin)
    writer.name("enableMax")
    booleanAdapter.toJson(writer, value_.enableMax)
    writer.name("minHR")
    intAdapter.toJson(writer, value_.minHR)
    writer.name("maxHR")
    intAdapter.toJson(writer, value_.maxHR)
    writer.endObject()
  }
}
