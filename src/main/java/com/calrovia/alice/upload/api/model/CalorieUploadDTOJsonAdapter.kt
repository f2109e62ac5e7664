/*
 * Converts CalorieUploadDTO to and from JSON with Moshi. fromJson matches each key to an index in
 * options and reads its value through one of the type adapters built once in the constructor. A
 * bit mask records which of the defaulted parameters, uploadTime and userId, were present. If both
 * were present, the primary constructor is called; otherwise the Kotlin defaults constructor is
 * found by reflection, cached in constructorRef, and fills in the missing ones.
 */
package com.calrovia.alice.upload.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class CalorieUploadDTOJsonAdapter(moshi: Moshi) : JsonAdapter<CalorieUploadDTO>() {
  /**
   * Indices 0 to 4 of these names are the branch numbers in fromJson, so reordering the list
   * changes which variable each value is stored in.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("deviceId", "measurementTime",
      "calories", "uploadTime", "userId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  /**
   * Serves both measurementTime and uploadTime, when reading and when writing.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "measurementTime")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "calories")

  /**
   * Uses the boxed Long type so that userId can hold null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "userId")

  /**
   * Lazily cached reflective constructor; volatile so other threads see it once stored, and a race
   * between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<CalorieUploadDTO>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("CalorieUploadDTO").append(')') }

  override fun fromJson(reader: JsonReader): CalorieUploadDTO {
    var deviceId: String? = null
    var measurementTime: Long? = null
    var calories: Float? = null
    // Starts at 0; if the key never appears, bit 3 of the mask stays set and the defaults
    // constructor uses the declared default instead of this value.
    var uploadTime: Long = 0
    // All bits set means every defaulted parameter counts as absent until its key is read.
    var _mask0 = -1
    var userId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "deviceId", reader)
        1 -> measurementTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "measurementTime", "measurementTime", reader)
        2 -> calories = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("calories",
            "calories", reader)
        3 -> {
          uploadTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uploadTime",
              "uploadTime", reader)
          // Clear bit 3: uploadTime was given explicitly.
          _mask0 = _mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // An explicit JSON null is kept and still clears the bit, so it overrides the default.
          userId = nullableLongAdapter.fromJson(reader)
          // Clear bit 4: userId was given explicitly
          _mask0 = _mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe7 is -1 with bits 3 and 4 cleared, meaning both uploadTime and userId were read;
    // JSON with only userId leaves 0xffffffef and takes the reflective path.
    if (_mask0 == 0xffffffe7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CalorieUploadDTO(
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
        measurementTime = measurementTime ?: throw Util.missingProperty("measurementTime",
            "measurementTime", reader),
        calories = calories ?: throw Util.missingProperty("calories", "calories", reader),
        uploadTime = uploadTime,
        userId = userId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<CalorieUploadDTO> = this.constructorRef ?:
          CalorieUploadDTO::class.java.getDeclaredConstructor(String::class.java,
          Long::class.javaPrimitiveType, Float::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the parameter order, then the mask, whose set bits select the parameters
      // to default, then a null marker; a missing required property throws before the call.
      return localConstructor.newInstance(
          deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
          measurementTime ?: throw Util.missingProperty("measurementTime", "measurementTime",
              reader),
          calories ?: throw Util.missingProperty("calories", "calories", reader),
          uploadTime,
          userId,
          _mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CalorieUploadDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, in the same order as the options list.
    writer.beginObject()
    writer.name("deviceId")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("measurementTime")
    longAdapter.toJson(writer, value_.measurementTime)
    writer.name("calories")
    floatAdapter.toJson(writer, value_.calories)
    writer.name("uploadTime")
    longAdapter.toJson(writer, value_.uploadTime)
    writer.name("userId")
    nullableLongAdapter.toJson(writer, value_.userId)
    writer.endObject()
  }
}
