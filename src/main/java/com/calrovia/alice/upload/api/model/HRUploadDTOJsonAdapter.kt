/*
 * Reads and writes HRUploadDTO as a JSON object with four required fields. fromJson scans the
 * names, skips unknown ones and collects each known field into a nullable local, then calls the
 * constructor. toJson writes the four names in constructor order. stringAdapter serves both
 * deviceId and heartRates.
 */
package com.calrovia.alice.upload.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HRUploadDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HRUploadDTO>() {
  /**
   * The position of each name here is the index selectName returns, and the when branches in
   * fromJson match on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("deviceId",
      "quantityOfHeartRate", "heartRates", "measurementDate")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "deviceId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "quantityOfHeartRate")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
      emptySet(), "measurementDate")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("HRUploadDTO").append(')') }

  /**
   * A field given as JSON null throws unexpectedNull at once. A field never seen throws
   * missingProperty after endObject. If a name repeats, the last value wins because each branch
   * overwrites its local.
   */
  override fun fromJson(reader: JsonReader): HRUploadDTO {
    var deviceId: String? = null
    var quantityOfHeartRate: Int? = null
    var heartRates: String? = null
    var measurementDate: Long? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "deviceId", reader)
        1 -> quantityOfHeartRate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "quantityOfHeartRate", "quantityOfHeartRate", reader)
        2 -> heartRates = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("heartRates",
            "heartRates", reader)
        3 -> measurementDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "measurementDate", "measurementDate", reader)
      }
    }
    reader.endObject()
    return HRUploadDTO(
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
        quantityOfHeartRate = quantityOfHeartRate ?: throw
            Util.missingProperty("quantityOfHeartRate", "quantityOfHeartRate", reader),
        heartRates = heartRates ?: throw Util.missingProperty("heartRates", "heartRates", reader),
        measurementDate = measurementDate ?: throw Util.missingProperty("measurementDate",
            "measurementDate", reader)
    )
  }

  /**
   * A null value throws instead of writing JSON null. Fields are written in constructor order,
   * whatever order they were read in.
   */
  override fun toJson(writer: JsonWriter, value_: HRUploadDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deviceId")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("quantityOfHeartRate")
    intAdapter.toJson(writer, value_.quantityOfHeartRate)
    writer.name("heartRates")
    stringAdapter.toJson(writer, value_.heartRates)
    writer.name("measurementDate")
    longAdapter.toJson(writer, value_.measurementDate)
    writer.endObject()
  }
}
