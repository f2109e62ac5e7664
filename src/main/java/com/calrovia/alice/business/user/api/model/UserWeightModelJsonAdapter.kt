/*
 * Converts UserWeightModel to and from JSON with Moshi, matching the ten keys by position in a
 * fixed options table. Reading walks the object once and hands each known value to a per-type
 * delegate adapter. It also records in a bit mask which keys appeared. Absent keys are filled
 * through a reflectively found defaults constructor that receives that mask. Writing emits all ten
 * keys in a fixed order, and the cached constructor is the only state kept between calls.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Suppress("unused")
class UserWeightModelJsonAdapter(moshi: Moshi) : JsonAdapter<UserWeightModel>() {
  /**
   * Index order here must match the when branches in fromJson and the bit each one clears: "age"
   * is index 0 and clears bit 0, "weight" is index 9 and clears bit 9.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("age", "bmi", "height", "id",
      "manual", "measurementDate", "sex", "unit", "userId", "weight")

  /**
   * This Int delegate also serves sex and unit, just as the Long one serves userId and the Float
   * one serves weight.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "age")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "bmi")

  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "height")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "manual")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "measurementDate")

  /**
   * Filled on the first read that misses a key; volatile so other threads see it, and a race at
   * worst repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<UserWeightModel>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("UserWeightModel").append(')')
  }

  override fun fromJson(reader: JsonReader): UserWeightModel {
    // All bits start set, and each key read clears its own bit, so a set bit among the low ten
    // marks an absent parameter.
    var bitMask = -1

    var age: Int? = null
    var bmi: Double? = null
    var height: Float? = null
    var id: String? = null
    var manual: Boolean? = null
    var measurementDate: Long? = null
    var sex: Int? = null
    var unit: Int? = null
    var userId: Long? = null
    var weight: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options or -1. A repeated key overwrites the earlier
      // value, and an explicit JSON null still clears the bit, so that field counts as present.
      when (reader.selectName(options)) {
        0 -> {
          age = nullableIntAdapter.fromJson(reader)
          bitMask = bitMask and 0xfffffffe.toInt()
        }
        1 -> {
          bmi = nullableDoubleAdapter.fromJson(reader)
          bitMask = bitMask and 0xfffffffd.toInt()
        }
        2 -> {
          height = nullableFloatAdapter.fromJson(reader)
          bitMask = bitMask and 0xfffffffb.toInt()
        }
        3 -> {
          id = nullableStringAdapter.fromJson(reader)
          bitMask = bitMask and 0xfffffff7.toInt()
        }
        4 -> {
          manual = nullableBooleanAdapter.fromJson(reader)
          bitMask = bitMask and 0xffffffef.toInt()
        }
        5 -> {
          measurementDate = nullableLongAdapter.fromJson(reader)
          bitMask = bitMask and 0xffffffdf.toInt()
        }
        6 -> {
          sex = nullableIntAdapter.fromJson(reader)
          bitMask = bitMask and 0xffffffbf.toInt()
        }
        7 -> {
          unit = nullableIntAdapter.fromJson(reader)
          bitMask = bitMask and 0xffffff7f.toInt()
        }
        8 -> {
          userId = nullableLongAdapter.fromJson(reader)
          bitMask = bitMask and 0xfffffeff.toInt()
        }
        9 -> {
          weight = nullableFloatAdapter.fromJson(reader)
          bitMask = bitMask and 0xfffffdff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equals 0xfffffc00 only when bits 0 to 9 were all cleared, so no defaults are needed.
    if (bitMask == 0xfffffc00.toInt()) {
      return UserWeightModel(
          age = age,
          bmi = bmi,
          height = height,
          id = id,
          manual = manual,
          measurementDate = measurementDate,
          sex = sex,
          unit = unit,
          userId = userId,
          weight = weight)
    }
    // Looks up the synthetic constructor taking the ten boxed fields, an int mask and a marker.
    // For example, JSON holding only "weight" leaves 0xfffffdff, whose bits 0 to 8 tell it to
    // default the other nine fields.
    val localConstructor: Constructor<UserWeightModel> = this.constructorRef ?:
        UserWeightModel::class.java.getDeclaredConstructor(Int::class.javaObjectType,
        Double::class.javaObjectType, Float::class.javaObjectType, String::class.java,
        Boolean::class.javaObjectType, Long::class.javaObjectType, Int::class.javaObjectType,
        Int::class.javaObjectType, Long::class.javaObjectType, Float::class.javaObjectType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // The trailing null fills the marker parameter, which only tells this signature apart.
    return localConstructor.newInstance(
        age,
        bmi,
        height,
        id,
        manual,
        measurementDate,
        sex,
        unit,
        userId,
        weight,
        bitMask,
        null)
    }

  override fun toJson(writer: JsonWriter, value_: UserWeightModel?) {
    // A null model is an error here; nullSafe() wraps the adapter to handle null before this
    // point.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in options order, null or not; whether nulls appear depends on the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("age")
    nullableIntAdapter.toJson(writer, value_.age)
    writer.name("bmi")
    nullableDoubleAdapter.toJson(writer, value_.bmi)
    writer.name("height")
    nullableFloatAdapter.toJson(writer, value_.height)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("manual")
    nullableBooleanAdapter.toJson(writer, value_.manual)
    writer.name("measurementDate")
    nullableLongAdapter.toJson(writer, value_.measurementDate)
    writer.name("sex")
    nullableIntAdapter.toJson(writer, value_.sex)
    writer.name("unit")
    nullableIntAdapter.toJson(writer, value_.unit)
    writer.name("userId")
    nullableLongAdapter.toJson(writer, value_.userId)
    writer.name("weight")
    nullableFloatAdapter.toJson(writer, value_.weight)
    writer.endObject()
  }
}
