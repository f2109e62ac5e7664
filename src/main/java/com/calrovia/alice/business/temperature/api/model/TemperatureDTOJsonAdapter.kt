/*
 * Converts TemperatureDTO to and from a JSON object with six optional keys, using Moshi. fromJson
 * reads the keys in any order and clears one mask bit for each key that appears. It builds the DTO
 * with the plain constructor when all six keys were present, and otherwise with a cached
 * reflective defaults constructor. toJson passes all six properties, null ones included, to the
 * shared delegate adapters in constructor order.
 */
package com.calrovia.alice.business.temperature.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TemperatureDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TemperatureDTO>() {
  /**
   * Positions 0 to 5 here match the when branches and mask bits 0 to 5 in fromJson, so the three
   * must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("highTemp", "lowTemp", "chartData",
      "highData", "latestTime", "latestValue")

  /**
   * This one nullable Float adapter serves highTemp, lowTemp and latestValue alike.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "highTemp")

  private val nullableMutableListOfTempChartDTOAdapter: JsonAdapter<MutableList<TempChartDTO>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TempChartDTO::class.java),
      emptySet(), "chartData")

  private val nullableMutableListOfTempHighDTOAdapter: JsonAdapter<MutableList<TempHighDTO>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TempHighDTO::class.java),
      emptySet(), "highData")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "latestTime")

  /**
   * Filled on the first read that misses a key, then reused. It is volatile so other threads see
   * the stored reference; concurrent first lookups are harmless because either result works.
   */
  @Volatile
  private var constructorRef: Constructor<TemperatureDTO>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TemperatureDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): TemperatureDTO? {
    var highTemp: Float? = null
    var lowTemp: Float? = null
    var chartData: MutableList<TempChartDTO>? = null
    var highData: MutableList<TempHighDTO>? = null
    var latestTime: Long? = null
    var latestValue: Float? = null
    // Bit n stands for constructor parameter n. Reading key n clears that bit even when the value
    // is JSON null, and unknown keys leave the mask unchanged.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          highTemp = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          lowTemp = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          chartData = nullableMutableListOfTempChartDTOAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          highData = nullableMutableListOfTempHighDTOAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          latestTime = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          latestValue = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is -1 with bits 0 to 5 cleared, meaning all six keys were read. Example:
    // {"highTemp":37.5,"latestTime":5} clears bits 0 and 4, giving 0xffffffee, so the else branch
    // runs.
    if (mask0 == 0xffffffc0.toInt()) {
      return TemperatureDTO(
        highTemp = highTemp,
        lowTemp = lowTemp,
        chartData = chartData,
        highData = highData,
        latestTime = latestTime,
        latestValue = latestValue
      )
    } else {
      // The extra Int argument is the mask, and the last argument is the marker, passed as null.
      // Parameters whose bit is still set take their declared default. Every default in
      // TemperatureDTO is null, so a missing key and an explicit JSON null produce the same
      // object.
      val localConstructor: Constructor<TemperatureDTO> = this.constructorRef ?:
          TemperatureDTO::class.java.getDeclaredConstructor(Float::class.javaObjectType,
          Float::class.javaObjectType, List::class.java, List::class.java, Long::class.javaObjectType,
          Float::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
        highTemp,
        lowTemp,
        chartData,
        highData,
        latestTime,
        latestValue,
        mask0,
        null
      )
    }
  }

  /**
   * A null DTO throws rather than writing JSON null. Each property goes through its nullable
   * adapter, so null fields are passed on to the writer as nulls.
   */
  override fun toJson(writer: JsonWriter, value_: TemperatureDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("highTemp")
    nullableFloatAdapter.toJson(writer, value_.highTemp)
    writer.name("lowTemp")
    nullableFloatAdapter.toJson(writer, value_.lowTemp)
    writer.name("chartData")
    nullableMutableListOfTempChartDTOAdapter.toJson(writer, value_.chartData)
    writer.name("highData")
    nullableMutableListOfTempHighDTOAdapter.toJson(writer, value_.highData)
    writer.name("latestTime")
    nullableLongAdapter.toJson(writer, value_.latestTime)
    writer.name("latestValue")
    nullableFloatAdapter.toJson(writer, value_.latestValue)
    writer.endObject()
  }
}
