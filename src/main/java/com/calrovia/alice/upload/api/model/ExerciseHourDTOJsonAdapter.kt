/*
 * Reads and writes ExerciseHourDTO as a JSON object with five named fields. fromJson stores each
 * field in a nullable local and uses mask0 to track whether uploadTime and userId appeared. It
 * then calls the constructor directly when both appeared, or otherwise calls the Kotlin
 * default-argument constructor by reflection. toJson writes the five names in a fixed order.
 */
package com.calrovia.alice.upload.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExerciseHourDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ExerciseHourDTO>() {
  /**
   * The position of each name here is the index selectName returns, so reordering this list breaks
   * the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("deviceId", "midStrengthDuration",
      "measurementTime", "uploadTime", "userId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "deviceId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "midStrengthDuration")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
      emptySet(), "measurementTime")

  /**
   * Only userId may be JSON null; the other four fields throw unexpectedNull on null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.java,
      emptySet(), "userId")

  @Volatile
  private var constructorRef: Constructor<ExerciseHourDTO>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ExerciseHourDTO").append(')') }

  override fun fromJson(reader: JsonReader): ExerciseHourDTO {
    // Each bit that stays set tells the default-argument constructor to use that parameter's
    // default: bit 3 is uploadTime and bit 4 is userId.
    var mask0 = -1
    var deviceId: String? = null
    var midStrengthDuration: Int? = null
    var measurementTime: Long? = null
    // If uploadTime is absent, its bit stays set and the constructor applies its default, so this
    // 0L is never used.
    var uploadTime: Long? = 0L
    var userId: Long? = null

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
        1 -> midStrengthDuration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "midStrengthDuration", "midStrengthDuration", reader)
        2 -> measurementTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "measurementTime", "measurementTime", reader)
        3 -> {
          uploadTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uploadTime",
              "uploadTime", reader)
          // 0xfffffff7 clears bit 3 (value 8), which records that uploadTime was read.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          userId = nullableLongAdapter.fromJson(reader)
          // This clears bit 4 (value 16) even for an explicit JSON null, so a sent null overrides
          // the default.
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // The check matches only when both bits are cleared. For example, JSON without userId leaves
    // mask0 at 0xfffffff7 and takes the reflective path.
    if (mask0 == 0xffffffe7.toInt()) {
      return ExerciseHourDTO(
          deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
          midStrengthDuration = midStrengthDuration ?: throw
              Util.missingProperty("midStrengthDuration", "midStrengthDuration", reader),
          measurementTime = measurementTime ?: throw Util.missingProperty("measurementTime",
              "measurementTime", reader),
          uploadTime = uploadTime!!,
          userId = userId
      )
    } else {
      // The parameter list is the five fields plus the int mask and the marker. The constructor is
      // stored in constructorRef and reused by later calls.
      val localConstructor: Constructor<ExerciseHourDTO>? = constructorRef
          ?: ExerciseHourDTO::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return localConstructor!!.newInstance(
          deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
          midStrengthDuration ?: throw Util.missingProperty("midStrengthDuration",
              "midStrengthDuration", reader),
          measurementTime ?: throw Util.missingProperty("measurementTime", "measurementTime",
              reader),
          uploadTime,
          userId,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: ExerciseHourDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deviceId")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("midStrengthDuration")
    intAdapter.toJson(writer, value_.midStrengthDuration)
    writer.name("measurementTime")
    longAdapter.toJson(writer, value_.measurementTime)
    writer.name("uploadTime")
    longAdapter.toJson(writer, value_.uploadTime)
    writer.name("userId")
    nullableLongAdapter.toJson(writer, value_.userId)
    writer.endObject()
  }
}
