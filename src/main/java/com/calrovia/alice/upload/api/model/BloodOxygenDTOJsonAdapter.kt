/*
 * Converts BloodOxygenDTO to and from JSON with Moshi. Reading matches each key against options to
 * get an index, sends startTime through a non-null Long adapter and both SpO2 fields through a
 * nullable Int adapter, and skips unknown keys. The object is built only after the whole JSON
 * object is consumed. Writing emits the three keys in a fixed order.
 */
package com.calrovia.alice.upload.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BloodOxygenDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BloodOxygenDTO>() {
  /**
   * The key order here fixes the indices 0–2 that selectName returns in fromJson; reordering it
   * without changing the when branches would put values in the wrong fields.
   */
  val options: JsonReader.Options = JsonReader.Options.of("startTime", "spo2Max", "spo2Min")
  val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType!!,
      emptySet(), "startTime")
  val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "spo2Max")
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("BloodOxygenDTO").append(')')
  }


  override fun fromJson(reader: JsonReader): BloodOxygenDTO {
      var startTime: Long? = null
      var spo2Max: Int? = null
      var spo2Min: Int? = null
      reader.beginObject()
      while (reader.hasNext()) { 
          when (reader.selectName(options)) {
              // An explicit null fails here, while an absent key is caught at construction by
              // missingProperty. For example, {"startTime":null} throws at this point, and {}
              // throws after the loop.
              0 -> startTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
              "startTime", reader)
              // A missing SpO2 key and a null SpO2 value both leave the field null.
              1 -> spo2Max = nullableIntAdapter.fromJson(reader)
              2 -> spo2Min = nullableIntAdapter.fromJson(reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      return BloodOxygenDTO(
          startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
          spo2Max = spo2Max,
          spo2Min = spo2Min
      )
  }

  override fun toJson(writer: JsonWriter, value: BloodOxygenDTO?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("startTime")
      longAdapter.toJson(writer, value.startTime)
      writer.name("spo2Max")
      nullableIntAdapter.toJson(writer, value.spo2Max)
      writer.name("spo2Min")
      nullableIntAdapter.toJson(writer, value.spo2Min)
      writer.endObject()
  }
}
