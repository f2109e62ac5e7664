/*
 * Maps FirmwareVisualBean to and from a JSON object with the single key styleId, passing the value
 * to a nullable Double adapter. fromJson skips unknown keys and records in a mask whether styleId
 * appeared. toJson writes the styleId key through the same adapter.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FirmwareVisualBeanJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FirmwareVisualBean>() {
  private val options: JsonReader.Options = JsonReader.Options.of("styleId")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "styleId")

  @Volatile
  private var constructorRef: Constructor<FirmwareVisualBean>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("FirmwareVisualBean").append(')')
  }

  override fun fromJson(reader: JsonReader): FirmwareVisualBean {
    var styleId: Double? = null
    // While bit 0 is set, styleId was absent and should take its default.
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
          styleId = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
      }
    }
    reader.endObject()
    // -2 is -1 with bit 0 cleared. An empty object {} leaves mask0 at -1 and takes the defaults
    // path, which gives styleId its declared default of null.
    return if (mask0 == -2) {
      // All fields were present, use the public constructor.
      FirmwareVisualBean(
        styleId = styleId,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<FirmwareVisualBean> = this.constructorRef ?:
          FirmwareVisualBean::class.java.getDeclaredConstructor(Double::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The arguments follow the looked-up signature: the value, the mask, and null for the
      // marker.
      localConstructor.newInstance(
          styleId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: FirmwareVisualBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("styleId")
    nullableDoubleAdapter.toJson(writer, value_.styleId)
    writer.endObject()
  }
}
