/*
 * Converts ChangeWeightOne to and from JSON for Moshi. weight is required, while measurementDate
 * has a default, so fromJson tracks only that parameter's bit in a mask. When the key is absent,
 * it calls the defaults constructor, and the decoded record carries the time of decoding as its
 * date.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ChangeWeightOneJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChangeWeightOne>() {
  private val options: JsonReader.Options = JsonReader.Options.of("weight", "measurementDate")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "weight")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "measurementDate")

  @Volatile
  private var constructorRef: Constructor<ChangeWeightOne>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ChangeWeightOne").append(')') }

  override fun fromJson(reader: JsonReader): ChangeWeightOne {
    var weight: Float? = null
    // 0L is only a placeholder. When the key is absent, the mask makes the constructor use its
    // default instead of this value.
    var measurementDate: Long? = 0L
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          weight = floatAdapter.fromJson(reader)
          if (weight == null) {
            throw Util.unexpectedNull("weight", "weight", reader)
          }
        }
        1 -> {
          measurementDate = longAdapter.fromJson(reader)
          if (measurementDate == null) {
            throw Util.unexpectedNull("measurementDate", "measurementDate", reader)
          }
          // Clears bit 1, the second parameter. weight never touches the mask because it has no
          // default to fall back on.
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
    // Example: with measurementDate present the mask is 0xfffffffd and the primary constructor is
    // called. Without it the mask stays -1, and the else branch runs.
    if (mask0 == 0xfffffffd.toInt()) {
      return ChangeWeightOne(
          weight = weight ?: throw Util.missingProperty("weight", "weight", reader),
          measurementDate = measurementDate!!
      )
    } else {
      // The defaults constructor takes weight, the date, the mask and a marker; the trailing null
      // below fills the marker slot.
      val localConstructor: Constructor<ChangeWeightOne> = this.constructorRef ?:
          ChangeWeightOne::class.java.getDeclaredConstructor(Float::class.java,
          Long::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
          weight ?: throw Util.missingProperty("weight", "weight", reader),
          measurementDate,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ChangeWeightOne?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("weight")
    floatAdapter.toJson(writer, value_.weight)
    writer.name("measurementDate")
    longAdapter.toJson(writer, value_.measurementDate)
    writer.endObject()
  }
}
