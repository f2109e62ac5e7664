/*
 * Maps FirmwareCityBean to and from a JSON object with the keys cityTimeZone and cityName, passing
 * each value to a nullable adapter from the given Moshi. fromJson records in a bit mask which keys
 * appeared and uses that mask to pick a constructor. toJson writes both keys in a fixed order.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FirmwareCityBeanJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FirmwareCityBean>() {
  /**
   * The index order must match the when branches below: 0 is cityTimeZone and 1 is cityName.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cityTimeZone", "cityName")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "cityTimeZone")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "cityName")

  /**
   * Caches the reflective constructor lookup across calls; if two threads race, the lookup just
   * runs twice.
   */
  @Volatile
  private var constructorRef: Constructor<FirmwareCityBean>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("FirmwareCityBean").append(')')
  }

  override fun fromJson(reader: JsonReader): FirmwareCityBean {
    var cityTimeZone: Double? = null
    var cityName: String? = null
    // All bits start set, and reading a key clears its bit: bit 0 for cityTimeZone, bit 1 for
    // cityName.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          cityTimeZone = nullableDoubleAdapter.fromJson(reader)
          // A JSON null still clears the bit, so the field stays null instead of taking its
          // default.
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          cityName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
      }
    }
    reader.endObject()
    // -4 is -1 with bits 0 and 1 cleared. If only cityName arrived, mask0 is -3, and cityTimeZone
    // then gets its default.
    return if (mask0 == -4) {
      // All fields were present, use the public constructor.
      FirmwareCityBean(
        cityTimeZone = cityTimeZone,
        cityName = cityName,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<FirmwareCityBean> = this.constructorRef ?:
          FirmwareCityBean::class.java.getDeclaredConstructor(Double::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells Kotlin which parameters to default, and null fills the marker slot.
      localConstructor.newInstance(
          cityTimeZone,
          cityName,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: FirmwareCityBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cityTimeZone")
    nullableDoubleAdapter.toJson(writer, value_.cityTimeZone)
    writer.name("cityName")
    nullableStringAdapter.toJson(writer, value_.cityName)
    writer.endObject()
  }
}
