/*
 * Converts StepUploadDTO to and from JSON objects with Moshi, delegating each property to a
 * String, Int, Float, Long or nullable-Long adapter obtained once from the Moshi instance.
 * fromJson matches each key against a fixed name table and keeps its value in a local. A bit mask
 * records which of id, dataSource and userId appeared. The object is then built either through the
 * plain constructor or through a cached reflective constructor that also receives the mask. toJson
 * writes all eight properties in the same order as the name table.
 */
package com.calrovia.alice.upload.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class StepUploadDTOJsonAdapter(moshi: Moshi) : JsonAdapter<StepUploadDTO>() {
  /**
   * The when branches in fromJson match on these index positions, so deviceId is 0 and userId is
   * 7; selectName returns -1 for any key not listed here.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("deviceId",
      "step", "calories", "distance", "measurementTime", "id", "dataSource", "userId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "step")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "calories")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "measurementTime")

  /**
   * Uses the boxed Long type so a JSON null decodes to null rather than failing, which is how
   * userId can stay null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "userId")

  /**
   * Caches the reflective constructor lookup; volatile so a value set on one thread is seen by
   * others, and two threads racing only repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<StepUploadDTO>? = null

  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("StepUploadDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): StepUploadDTO {
    var deviceId: String? = null
    var step: Int? = null
    var calories: Float? = null
    var distance: Int? = null
    var measurementTime: Long? = null
    var id: String? = null
    var dataSource: Int = 0
    var userId: Long? = null
    // All 32 bits start set; reading id, dataSource or userId clears bit 5, 6 or 7, matching their
    // positions in the constructor's parameter list.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> deviceId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("deviceId",
            "deviceId", reader)

        1 -> step = intAdapter.fromJson(reader) ?: throw unexpectedNull("step", "step", reader)
        2 -> calories = floatAdapter.fromJson(reader) ?: throw unexpectedNull("calories",
            "calories", reader)

        3 -> distance = intAdapter.fromJson(reader) ?: throw unexpectedNull("distance", "distance",
            reader)

        4 -> measurementTime = longAdapter.fromJson(reader)
            ?: throw unexpectedNull("measurementTime", "measurementTime", reader)

        5 -> {
          id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
          mask = mask and 0xffffffdf.toInt()
        }

        6 -> {
          dataSource = intAdapter.fromJson(reader) ?: throw unexpectedNull("dataSource",
              "dataSource", reader)
          mask = mask and 0xffffffbf.toInt()
        }

        7 -> {
          // Unlike the other branches, an explicit JSON null is accepted here and still clears bit
          // 7, so null is passed on rather than the constructor's own value for userId.
          userId = nullableLongAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }

        -1 -> {
          // The whole unknown entry is consumed so that the next hasNext and selectName start at
          // the following name; a repeated known key simply overwrites the earlier value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff1f is -1 with 0x20, 0x40 and 0x80 cleared, so this path runs only when id,
    // dataSource and userId were all present; id!! holds because bit 5 is cleared only after a
    // non-null id was read.
    if (mask == 0xffffff1f.toInt()) {
      return StepUploadDTO(deviceId = deviceId ?: throw missingProperty("deviceId", "deviceId",
          reader), step = step ?: throw missingProperty("step", "step", reader), calories = calories
          ?: throw missingProperty("calories", "calories", reader), distance = distance ?: throw
      missingProperty("distance", "distance", reader), measurementTime = measurementTime ?: throw
      missingProperty("measurementTime", "measurementTime", reader), id = `id`!!, dataSource =
          dataSource, userId = userId)
    } else {
      // By Kotlin's default-argument convention, each mask bit still set makes this constructor
      // use the default instead of the passed value; for example, if dataSource is absent but id
      // and userId are present, the mask is 0xffffff5f and the placeholder 0 is ignored.
      val localConstructor = constructorRef ?: StepUploadDTO::class.java.getDeclaredConstructor(
          String::class.java, Int::class.java, Float::class.java, Int::class.java, Long::class.java,
          String::class.java, Int::class.java, Long::class.javaObjectType, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
      // Absent required keys still fail through missingProperty before the constructor runs.
      return localConstructor.newInstance(deviceId ?: throw missingProperty("deviceId", "deviceId",
          reader), step ?: throw missingProperty("step", "step", reader), calories
          ?: throw missingProperty("calories", "calories", reader), distance ?: throw
      missingProperty("distance", "distance", reader), measurementTime ?: throw
      missingProperty("measurementTime", "measurementTime", reader), `id`, dataSource, userId, mask,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value: StepUploadDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is always written, with userId written as JSON null when it is null.
    writer.beginObject()
    writer.name("deviceId")
    stringAdapter.toJson(writer, value.deviceId)
    writer.name("step")
    intAdapter.toJson(writer, value.step)
    writer.name("calories")
    floatAdapter.toJson(writer, value.calories)
    writer.name("distance")
    intAdapter.toJson(writer, value.distance)
    writer.name("measurementTime")
    longAdapter.toJson(writer, value.measurementTime)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("dataSource")
    intAdapter.toJson(writer, value.dataSource)
    writer.name("userId")
    nullableLongAdapter.toJson(writer, value.userId)
    writer.endObject()
  }
}
